package com.zenraro.recycleradapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenraro.tools.LogUtils;

/**
 * The lists using it replace their data and notify on network answers; a layout pass that meets
 * a list changed under it is logged and skipped instead of ending the app (RecyclerView's
 * "Inconsistency detected" error). The next notify lays the list out again.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e("MyLinearLayoutManager", e.toString());
        }
    }
}
