package com.zenraro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenraro.model.User;
import com.zenraro.view.LiveVideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Followed users' lives and videos on the home page, one LiveVideoItem per row. Users flagged live
 * show the viewer count, others the play count; a tap opens the live room or the video.
 */
public class HomeFocusAdapter extends BaseAdapter {
	private Context mContext;
	private List<User> mList;

	public HomeFocusAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public User getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(List<User> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * After changeData this appends into the caller's own list.
	 */
	public void addData(List<User> list) {
		if (mList == null) {
			mList = new ArrayList<User>();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveVideoItem item = (LiveVideoItem) convertView;
		if (item == null) {
			item = new LiveVideoItem(mContext);
		}
		item.setData(getItem(position));
		return item;
	}
}
