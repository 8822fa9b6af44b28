package com.brareza.armanwood.customviews;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A GridLayoutManager whose smooth scroll takes about the given duration, however far it goes.
 */
public class ScrollingGridLayoutManager extends GridLayoutManager {
    private final int duration;

    public ScrollingGridLayoutManager(Context context, int spanCount, int duration) {
        super(context, spanCount);
        this.duration = duration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        ScrollingLinearLayoutManager.smoothScroll(this, recyclerView, position, duration);
    }
}
