/*
 * Grid layout manager whose span lookup, set by both constructors, makes position 0 span the full
 * row and every other item take one column. For example, with spanCount 2, item 0 fills the first
 * row and items 1 and 2 share the next one.
 */
package com.zenraro.recycleradapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.zenraro.tools.LogUtils;

public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount,
                               int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        SpanSizeLookup mySpanSizeLookup = new MySpanSizeLookup();
        setSpanSizeLookup(mySpanSizeLookup);
    }

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        SpanSizeLookup mySpanSizeLookup = new MySpanSizeLookup();
        setSpanSizeLookup(mySpanSizeLookup);
    }

    /**
     * Inner, so it reads the enclosing manager's span count when asked rather than a copy taken at
     * construction.
     */
    public class MySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            int spanCount;
            if (position == 0) {
                spanCount = getSpanCount();
            } else {
                LogUtils.e("myManager", position + "::" + getSpanCount());
                spanCount = 1;
            }
            return spanCount;
        }
    }
}
