/*
 * Supplies a vertical linear RecyclerView as the page's main layout and enables both refresh and
 * load-more by default, leaving presenter creation to subclasses.
 */
package com.zenraro.page;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenraro.R;
import com.zenraro.presenter.BasePresenter;

public abstract class BaseRecyclerPage extends BasePage{
	public RecyclerView recyclerView;
	public BaseRecyclerPage(Context mContext) {
		super(mContext);

	}
	@Override
	public View getMainLayout(Context mContext) {
		View view = View.inflate(mContext, R.layout.recyclerview, null);
		// Runs inside the BasePage constructor; the field has no initializer, so this assignment
		// survives the rest of construction.
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		return view;
	}
	@Override
	protected int getRefreshOrLoad() {
		return ENABLEREFRESH | ENABLELOAD;
	}

	@Override
	public abstract BasePresenter initPresenter();

}
