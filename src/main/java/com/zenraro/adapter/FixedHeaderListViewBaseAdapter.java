package com.zenraro.adapter;

import android.widget.BaseAdapter;

/**
 * List adapter for a RefreshableListView with header views. On a row tap the list tags the row
 * with getType() and the row's item, so the listener can tell which list and item it came from.
 */
public abstract class FixedHeaderListViewBaseAdapter extends BaseAdapter {

	public abstract int getType();
}
