/*
 * Feeds User entries to a list whose rows are each a LiveVideoView built in code, one per recycled
 * slot, rebound with setAdData for the position shown. changeData replaces the list and addData
 * appends to it.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenraro.model.User;
import com.zenraro.view.LiveVideoView;

import java.util.ArrayList;

public class RecommendVideoAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<User> mVideos;

	public RecommendVideoAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mVideos == null ? 0 : mVideos.size();
	}

	@Override
	public User getItem(int position) {
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids do not tell rows apart.
		return 0;
	}

	public void changeData(ArrayList<User> videos) {
		this.mVideos = videos;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends into the current list object, which after changeData is the caller's own list; a
	 * null list is first replaced by a new empty one.
	 */
	public void addData(ArrayList<User> videos) {
		if (mVideos == null) {
			this.mVideos = new ArrayList<User>();
		}
		mVideos.addAll(videos);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row view comes from the LiveVideoView constructor rather than a layout, and the
			// holder keeps it for rebinding.
			holder.mLiveVideoView = new LiveVideoView(mContext);
			convertView = holder.mLiveVideoView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User video = getItem(position);
		holder.mLiveVideoView.setAdData(video);
		return convertView;
	}

	static class ViewHolder {
		LiveVideoView mLiveVideoView;
	}
}
