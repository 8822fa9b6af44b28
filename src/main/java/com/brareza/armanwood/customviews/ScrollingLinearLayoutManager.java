package com.brareza.armanwood.customviews;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A LinearLayoutManager whose smooth scroll takes about the given duration, however far it goes.
 */
public class ScrollingLinearLayoutManager extends LinearLayoutManager {
    private final int duration;

    public ScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int duration) {
        super(context, orientation, reverseLayout);
        this.duration = duration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScroll(this, recyclerView, position, duration);
    }

    /**
     * Spreads duration (ms) over the distance to position, estimated from the size of the first
     * visible row and the number of rows in between.
     */
    static void smoothScroll(LinearLayoutManager manager, RecyclerView recyclerView, int position, final int duration) {
        View first = manager.getChildAt(0);
        int rowSize = first == null ? 1 : (manager.canScrollVertically() ? first.getHeight() : first.getWidth());
        int rows = Math.abs(manager.findFirstVisibleItemPosition() - position);
        if (manager instanceof GridLayoutManager)
            rows /= ((GridLayoutManager) manager).getSpanCount();
        final int distance = Math.max(1, rows * rowSize);
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                return (int) Math.ceil((double) duration * dx / distance);
            }
        };
        scroller.setTargetPosition(position);
        manager.startSmoothScroll(scroller);
    }
}
