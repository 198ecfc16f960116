/*
 * Reads the first and last fully visible card positions after a scroll and hands them to
 * initPageRange, which fixes the page size once.
 */
package com.ixnotec.richengine.render.widgets;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class VisibleRangeRunnable implements Runnable {

    final PageScrollListener pageListener;
    final RecyclerView recyclerView;

    VisibleRangeRunnable(PageScrollListener pageListener, RecyclerView recyclerView) {
        this.pageListener = pageListener;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = llm.findFirstCompletelyVisibleItemPosition();
        int last = llm.findLastCompletelyVisibleItemPosition();
        Log.i("@!@","firstVisible " + first);
        Log.i("@!@","lastVisible " + last);
        // Both positions are -1 when no card is fully visible.
        pageListener.initPageRange(first, last);

    }
}
