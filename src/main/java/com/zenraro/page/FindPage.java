/*
 * Recycler page backed by a FindPresenter, with refresh and load-more both left enabled.
 */
package com.zenraro.page;

import android.content.Context;

import com.zenraro.presenter.BasePresenter;
import com.zenraro.presenter.FindPresenter;

public class FindPage extends BaseRecyclerPage {
    private Context mContext;

    public FindPage(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public BasePresenter initPresenter() {
        return new FindPresenter(this, mContext);
    }
}
