/*
 * Recomputes the current page once scrolling stops: it grays the old page's dot, derives the new
 * page from the last fully visible card and blackens that page's dot, using state held in
 * PageScrollListener.
 */
package com.ixnotec.richengine.render.widgets;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class ScrollSettledRunnable implements Runnable {

    final PageScrollListener pageListener;
    final RecyclerView recyclerView;

    ScrollSettledRunnable(PageScrollListener pageListener, RecyclerView recyclerView) {
        this.pageListener = pageListener;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

        int last = llm.findLastCompletelyVisibleItemPosition();
        Log.i("@!@","findLastCompletelyVisibleItemPosition: " + last);
        Log.i("@!@","findLastVisibleItemPosition: " + llm.findLastVisibleItemPosition());
        // fall back when no item is fully visible
        if (last == -1) {
            last = llm.findFirstVisibleItemPosition();
        }
        // Rounds last down to the first index of its page: for example, last 7 with pageSize 3
        // gives 6. The value only serves the early return below.
        int currentPage = last - (last % pageListener.pageSize);
        Log.i("@!@","The RecyclerView is not scrolling" + currentPage);
        if (currentPage == -1) { return; }
        int first = llm.findFirstCompletelyVisibleItemPosition();
        // The old dot is grayed before currentPage changes, since styleDot takes the stored index.
        pageListener.cardList.styleDot(pageListener.currentPage, Typeface.BOLD, Color.GRAY);
        pageListener.currentPage = pageListener.computePage(first, last);
        Log.i("@!@","calculateCurrentPageRange " + pageListener.currentPage);
        pageListener.cardList.styleDot(pageListener.currentPage, Typeface.BOLD, Color.BLACK);
    }

}
