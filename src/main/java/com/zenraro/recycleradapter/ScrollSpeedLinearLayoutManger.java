/*
 * Each smooth scroll builds a new LinearSmoothScroller that takes its speed from mMillisPerInch,
 * so setSpeedSlow takes effect from the next smooth scroll.
 */
package com.zenraro.recycleradapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A vertical LinearLayoutManager whose smooth scrolls run at a set speed: setSpeedSlow makes
 * them slower than RecyclerView's default (25 ms per inch).
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    private float mMillisPerInch = 25f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context, VERTICAL, false);
    }

    public void setSpeedSlow() {
        mMillisPerInch = 100f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is milliseconds per pixel. 25 ms per inch at 480 dpi is about 0.052 ms a
                // pixel, so a 1000-pixel scroll takes about 52 ms; after setSpeedSlow it takes
                // about 208 ms.
                return mMillisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
