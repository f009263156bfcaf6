/*
 * Builds a grid of icon-and-label cells from two parallel arrays. The text array sets the cell
 * count and the resource array gives each cell's icon. Every cell shares one click listener, which
 * tells the cells apart by the view id, set to the cell's position.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.tools.AndroidUtils;

public class GridViewAdapter extends BaseAdapter {
	
	private String[] mTexts;
	private int[] mRes;
	private View.OnClickListener mOnClickListener;
	/**
	 * res must have at least as many entries as texts, since the same position indexes both
	 * arrays.
	 */
	public GridViewAdapter(String[] texts,int[] res) {
		this.mTexts = texts;
		this.mRes = res;
	}
	@Override
	public int getCount() {
		return mTexts==null?0:mTexts.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself; the arrays carry the actual data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Must be set before the cells are built; cells made earlier get no listener.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener){
		this.mOnClickListener = onClickListener;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		// A fresh cell is built on every call, and convertView is not reused.
		LinearLayout root = new LinearLayout(context);
		// The icon gets a fixed 20 dp height and its natural width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AndroidUtils.dip2px(context, 20));
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(mRes[position]);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, AndroidUtils.dip2px(context, 3), 0, 0);
		textView.setText(mTexts[position]);
		root.setPadding(0, AndroidUtils.dip2px(context, 28), 0, AndroidUtils.dip2px(context, 28));
		root.setBackgroundColor(Color.WHITE);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.addView(imageView,lp);
		root.addView(textView);
		if (mOnClickListener!=null) {
			// The listener reads v.getId() to learn which cell was tapped, 0 being the first.
			root.setId(position);
			root.setOnClickListener(mOnClickListener);
		}
		return root;
	}

}
