/*
 * Recycler page backed by a RankPresenter that enables only pull-to-refresh, so the load-more
 * gesture stays off for the ranking list.
 */
package com.zenraro.page;

import android.content.Context;

import com.zenraro.presenter.BasePresenter;
import com.zenraro.presenter.RankPresenter;

public class RankPage extends BaseRecyclerPage {
    public RankPage(Context mContext) {
        super(mContext);
    }

    @Override
    public BasePresenter initPresenter() {

        return new RankPresenter(this);
    }

    @Override
    protected int getRefreshOrLoad() {
        return ENABLEREFRESH;
    }
}
