/*
 * Lists the hobby tags as rows of one TextView each. The tags come from a string-array resource
 * read once in the constructor. Each row's item is the tag text and its id is its position.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenraro.R;

/**
 * Hobby tags to pick a personal label from, one text row each, taken from R.array.hobby_tags.
 */
public class HobbyTagAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mTags;

	public HobbyTagAdapter(Context context) {
		mContext = context;
		mTags = context.getResources().getStringArray(R.array.hobby_tags);
	}

	@Override
	public int getCount() {
		return mTags.length;
	}

	@Override
	public String getItem(int position) {
		return mTags[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is the inflated TextView itself, so it is reused as it is and only its
		// text changes.
		TextView item = (TextView) convertView;
		if (item == null) {
			item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.popup_listview_item, parent, false);
		}
		item.setText(getItem(position));
		return item;
	}
}
