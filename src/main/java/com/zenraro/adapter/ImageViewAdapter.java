package com.zenraro.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ds.xmpp.extend.node.Extend;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Avatars of a live room's occupants in a row. It shows the caller's list, so the caller notifies
 * after changing it.
 */
public class ImageViewAdapter extends BaseAdapter {
	private List<Extend> mList;

	public ImageViewAdapter(List<Extend> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Extend getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleImageView imageView = (CircleImageView) convertView;
		if (imageView == null) {
			imageView = new CircleImageView(parent.getContext());
			int size = AndroidUtils.dip2px(parent.getContext(), 36);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			// The row measures its children with an open width, so the size is also the minimum.
			imageView.setMinimumWidth(size);
			imageView.setMinimumHeight(size);
		}
		// An occupant without user info shows the default avatar.
		String head = getItem(position).getUser() == null ? null : getItem(position).getUser().getHeadimg();
		ImageLoader.getInstance().displayImage(head, imageView, ImageUtils.getAvatarOptions());
		return imageView;
	}
}
