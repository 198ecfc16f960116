/*
 * Attaches the card list's page indicator row as its last child; it is posted once the page dots
 * have been created.
 */
package com.ixnotec.richengine.render.widgets;

class AddIndicatorRunnable implements Runnable {

    final PageScrollListener pageListener;

    AddIndicatorRunnable(PageScrollListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void run() {
        pageListener.cardList.addView(pageListener.cardList.pageIndicator);
    }
}
