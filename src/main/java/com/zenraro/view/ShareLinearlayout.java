/*
 * Horizontal row whose children come from an LLBaseAdapter and are reused in place, like list
 * rows. setAdapter passes this layout to the adapter through setLl and builds the row;
 * notifyDataChange rebuilds it.
 */
package com.zenraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ShareLinearlayout extends LinearLayout {

	private LLBaseAdapter mAdapter;

	public ShareLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ShareLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ShareLinearlayout(Context context) {
		super(context);
		initView();
	}
	
	public void setAdapter(LLBaseAdapter adapter){
		this.mAdapter = adapter;
		mAdapter.setLl(this);
		initChildView();
	}
	
	private void initView(){
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	private void initChildView(){
		if(mAdapter != null){
			int count = mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				// The existing child at i, or null past the end, is offered to the adapter. Only a
				// different non-null view replaces it, taking an equal width share (width 0,
				// weight 1, full height) at the same index, or appended at the end.
				View view = mAdapter.getView(child, i);
				if(child != view && view != null){
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							0, -1, 1);
					view.setLayoutParams(params);
					removeView(child);
					addView(view, child == null ? -1 : i);
				}
			}
		}
	}
	public void notifyDataChange(){
		initChildView();
	}
}
