/*
 * Adapts a list of maps owned by the caller to popup rows. Each row's text comes from the map's
 * text entry and its selected state from the check entry.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import com.zenraro.R;

/**
 * Choice list of a popup window. Each row shows the map's "text"; a "check" of "1" marks the
 * current choice as selected.
 */
public class PPWListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The list is held by reference, not copied, so the caller must call notifyDataSetChanged
	 * after changing it.
	 */
	private List<HashMap<String, Object>> mList;

	public PPWListAdapter(Context context, List<HashMap<String, Object>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = (TextView) convertView;
		if (item == null) {
			item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.popup_listview_item, parent, false);
		}
		HashMap<String, Object> map = getItem(position);
		// String.valueOf turns a missing text entry into the word null instead of throwing.
		item.setText(String.valueOf(map.get("text")));
		// Only the String "1" selects a row; an Integer 1 or a missing entry leaves it unselected.
		// Setting false on every bind also clears the state left on a recycled row.
		item.setSelected("1".equals(map.get("check")));
		return item;
	}
}
