package com.zenraro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenraro.R;
import com.zenraro.holder.SearchRecommendHolder;
import com.zenraro.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Users found by the search, every loaded page in mList, which the screen reads on a row tap.
 * Rows use the recommended-user cell: avatar, sex icon and nick.
 */
public class HomeSearchAdapter extends BaseAdapter {
	public ArrayList<User> mList = new ArrayList<User>();

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public User getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null page clears the list.
	 */
	public void changeData(List<User> list) {
		mList.clear();
		addData(list);
	}

	public void addData(List<User> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchRecommendHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recommed, parent, false);
			holder = new SearchRecommendHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SearchRecommendHolder) convertView.getTag();
		}
		User user = getItem(position);
		ImageLoader.getInstance().displayImage(user.getHead_image_url(), holder.headCiv);
		holder.sexIv.setImageResource("1".equals(user.getSex()) ? R.drawable.sex_man_1 : R.drawable.sex_women_1);
		holder.nickTv.setText(user.getNick());
		return convertView;
	}
}
