/*
 * Lists stories with one row per GoddessStory, each showing a title, text, view and comment
 * counts, and up to three picture slots. setGoddessStory swaps in the list and refreshes.
 * getCount, getItem and getView all read that same list, so it must hold a list before the view
 * asks for rows. getView inflates a row once, caches its child views in a ViewHolder tag, and on
 * every bind resets the picture slots before loading the story's images.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.GoddessPhoto;
import com.zenraro.model.GoddessStory;
import com.zenraro.view.GoddessAlbumView;
import com.zenraro.view.GoddessStoryView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoddessCommingAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<GoddessPhoto> mGoddessPhotos;
	
	private GoddessAlbumView mGoddessAlbumView;
	private GoddessStoryView mGoddessStoryView;
	private ArrayList<GoddessStory> mGoddessStorys;
	
	private static final int TYPE_GODDESS_ALBUM  = 0;
	private static final int TYPE_GODDESS_STORY  = 1;
	/**
	 * Both lists start empty, so the count is zero until data arrives.
	 */
	public GoddessCommingAdapter(Context context){
		mContext = context;
		mGoddessPhotos = new ArrayList<GoddessPhoto>();
		mGoddessStorys = new ArrayList<GoddessStory>();
	}
	
	@Override
	public int getItemViewType(int position) {
		return position==0?TYPE_GODDESS_ALBUM:TYPE_GODDESS_STORY;
	}
	
	
	/**
	 * Stores the list and refreshes, but rows are counted and built from the story list only.
	 */
	public void setGoddessAlbum(ArrayList<GoddessPhoto> photos){
		mGoddessPhotos = photos;
		notifyDataSetChanged();
	}
	/**
	 * The list is kept by reference, so changes the caller makes to it afterwards appear on the
	 * next refresh.
	 */
	public void setGoddessStory(ArrayList<GoddessStory> story){
		mGoddessStorys = story;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mGoddessStorys.size();
	}

	@Override
	public GoddessStory getItem(int position) {
		return mGoddessStorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			// Inflating with the parent and false gives the row the parent's layout params without
			// attaching it; the adapter view attaches it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goddess_story, parent, false);
			holder = new ViewHolder();
			holder.tvStoryTitle = (TextView) convertView.findViewById(R.id.tv_story_title);
			holder.imgPublishNum = (ImageView) convertView.findViewById(R.id.iv_publish_num);
			holder.tvStoryDesc = (TextView) convertView.findViewById(R.id.tv_story_desc);
			holder.tvSawNum = (TextView) convertView.findViewById(R.id.tv_saw_num);
			holder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.img1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.iv3);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads through getItem, so the position must fall inside the story list.
		GoddessStory story = getItem(position);
		holder.tvStoryTitle.setText(story.getTitle());
		holder.tvStoryDesc.setText(story.getPaper());
		
		holder.tvSawNum.setText(story.getClick_num());
		holder.tvCommentNum.setText(story.getComment_count());
		List<String> images = story.getImages();
		// A recycled row may still have loads running for a previous story; cancelling them and
		// clearing the drawables keeps an old picture from showing, or arriving late, in this row.
		ImageLoader.getInstance().cancelDisplayTask(holder.img1);
		ImageLoader.getInstance().cancelDisplayTask(holder.img2);
		ImageLoader.getInstance().cancelDisplayTask(holder.img3);
		holder.img1.setImageDrawable(null);
		holder.img2.setImageDrawable(null);
		holder.img3.setImageDrawable(null);
		if (images!=null) {
			
			// Only sizes 1, 2 and 3 load pictures, filling the slots in order; an empty list, or
			// one with more than three entries, leaves all three slots blank.
			int nzise = images.size();
			if (nzise==1) {
				ImageLoader.getInstance().displayImage(images.get(0), holder.img1);
			}else if (nzise==2) {
				ImageLoader.getInstance().displayImage(images.get(0), holder.img1);
				ImageLoader.getInstance().displayImage(images.get(1), holder.img2);
			}else if (nzise==3) {
				ImageLoader.getInstance().displayImage(images.get(0), holder.img1);
				ImageLoader.getInstance().displayImage(images.get(1), holder.img2);
				ImageLoader.getInstance().displayImage(images.get(2), holder.img3);
			}
		}
		
		return convertView;
	}
	/**
	 * Holds the row's child views so that findViewById runs only when a row is first inflated.
	 */
	static final class ViewHolder {
		TextView tvStoryTitle;
		ImageView imgPublishNum;
		TextView tvStoryDesc;
		TextView tvSawNum;
		TextView tvCommentNum;
		ImageView img1;
		ImageView img2;
		ImageView img3;
	}

}
