/*
 * Binds comments to recycled comment rows. changeData replaces the list and addData appends a
 * page; both refresh the view. getView fills a CircleCommentHolder that is kept in each row's tag.
 */
package com.zenraro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenraro.R;
import com.zenraro.holder.CircleCommentHolder;
import com.zenraro.model.Comment;
import com.zenraro.tools.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments on a topic, bound like the play circle's comment rows: avatar, nick, sex icon, the
 * replied-to nick when there is one, text and time.
 */
public class PlayDiscussAdapter extends BaseAdapter {
	/**
	 * The adapter owns this list and pages are copied into it, so later changes to the caller's
	 * list do not show.
	 */
	private List<Comment> mList = new ArrayList<Comment>();

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Comment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(List<Comment> list) {
		// Clearing first and then reusing addData means a null list empties the view and still
		// notifies it.
		mList.clear();
		addData(list);
	}

	public void addData(List<Comment> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleCommentHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_comment, parent, false);
			holder = new CircleCommentHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CircleCommentHolder) convertView.getTag();
		}
		Comment comment = getItem(position);
		ImageLoader.getInstance().displayImage(comment.getHead_image_url(), holder.headIv);
		holder.nameTv.setText(comment.getNick());
		// Only "0" means female; any other value, null included, shows the male icon.
		holder.sexIv.setImageResource("0".equals(comment.getSex()) ? R.drawable.sex_women_1 : R.drawable.sex_man_1);
		// The reply line is shown or hidden on every bind, because a recycled row keeps the
		// visibility it had for its previous comment.
		if (StringUtils.isEmpty(comment.getTo_nick())) {
			holder.replyLl.setVisibility(View.GONE);
		} else {
			holder.replyLl.setVisibility(View.VISIBLE);
			holder.replyTv.setText(comment.getTo_nick());
		}
		holder.contentTv.setText(comment.getContent());
		// add_time is stored as a string, so it is parsed to a long before it is formatted as a
		// date.
		holder.timeTv.setText(StringUtils.getDateString(StringUtils.toLong(comment.getAdd_time())));
		return convertView;
	}
}
