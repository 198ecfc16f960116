/*
 * Tracks which page of the horizontal card deck is showing and drives the dot row. A scroll posts
 * a VisibleRangeRunnable, and through initPageRange the first one to run fixes pageSize from how
 * many cards are fully visible, creates the dots and attaches the row. Each time scrolling goes
 * idle, a ScrollSettledRunnable restyles the dots for the new page. currentPage and pageSize are
 * shared with those runnables.
 */
package com.ixnotec.richengine.render.widgets;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class PageScrollListener extends RecyclerView.OnScrollListener {
    final CardList cardList;
    int currentPage = 0;
    /**
     * Stays -1 until initPageRange measures the visible range.
     */
    int pageSize = -1;
    boolean rangeComputed;
    boolean paused;

    PageScrollListener(CardList list) {
        cardList = list;
    }

    /**
     * Gives the page of the last visible item, and first is not used. (last + pageSize) / pageSize
     * - 1 equals last / pageSize for a non-negative last: for example, last 5 with pageSize 3
     * gives 8 / 3 - 1 = 1.
     */
    final int computePage(int first, int last) {
        return ((last + pageSize) / pageSize) - 1;
    }

    final void initPageRange(int first, int last) {
            // Runs once; later calls from repeated scroll events are ignored.
            if (!rangeComputed) {
                // For example, first 0 and last 2 give a pageSize of 3.
                pageSize = (last - first) + 1;
                Log.i("@!@", "pageRange " + pageSize);
                rangeComputed = true;

                // one dot per page, plus one for a last partial page
                int count = ((cardList.cards.size()/pageSize) + ((cardList.cards.size()%pageSize) != 0 ? 1 : 0));
                // Example: 8 cards with pageSize 3 give 8/3 + 1 = 2 + 1 = 3 dots.
                for (int i =0; i < count;i++) {
                    cardList.addPageDot();
                }
                if (cardList.showIndicators){
                    // The row is attached 100ms later by AddIndicatorRunnable.
                    new Handler().postDelayed(new AddIndicatorRunnable(this), 100);
                }

                cardList.styleDot(currentPage, Typeface.BOLD, Color.BLACK);
            }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState){
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                Log.i("@!@","Scroll Settling");
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                Log.i("@!@","The RecyclerView is not scrolling");
                new Handler().postDelayed(new ScrollSettledRunnable(this, recyclerView), 10);
                break;
        }

    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Every scroll event posts its own measurement one second later, and only the first to run
        // has effect because of rangeComputed.
        new Handler().postDelayed(new VisibleRangeRunnable(this, recyclerView), 1000);
    }
}
