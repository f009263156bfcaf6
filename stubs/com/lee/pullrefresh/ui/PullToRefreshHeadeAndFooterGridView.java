// Stands in for com.lee.pullrefresh.ui.PullToRefreshHeadeAndFooterGridView (pull-to-refresh library): PullToRefreshBase around a GridViewWithHeaderAndFooter.
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import com.zenraro.view.GridViewWithHeaderAndFooter;

public class PullToRefreshHeadeAndFooterGridView extends PullToRefreshBase<GridViewWithHeaderAndFooter> {

    public PullToRefreshHeadeAndFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context) {
        return new GridViewWithHeaderAndFooter(context);
    }
}
