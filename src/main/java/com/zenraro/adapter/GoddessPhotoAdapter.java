/*
 * Shows a grid of square photos, one per GoddessPhoto, each loaded from its image URL; setData
 * replaces the list and refreshes the grid.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenraro.R;
import com.zenraro.model.GoddessPhoto;
import com.zenraro.tools.ImageUtils;

import java.util.ArrayList;

public class GoddessPhotoAdapter extends BaseAdapter {

	/**
	 * Starts empty so the grid shows no cells before setData is called.
	 */
	private ArrayList<GoddessPhoto> mGoddessPhotos=new ArrayList<GoddessPhoto>();
	private Context mContext;

	public GoddessPhotoAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<GoddessPhoto> photos) {
		// Expects a non-null list, since getCount reads its size directly; pass an empty list to
		// clear the grid.
		this.mGoddessPhotos = photos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mGoddessPhotos.size();
	}

	@Override
	public GoddessPhoto getItem(int position) {
		return mGoddessPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imgView;
		if (convertView == null) {
			// Overrides measuring so the height always equals the width the grid column gives: a
			// 300-pixel-wide column yields a 300 by 300 cell, whatever height the parent offers.
			imgView = new ImageView(mContext) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					int width = MeasureSpec.getSize(widthMeasureSpec);
					int height = MeasureSpec.getSize(heightMeasureSpec);
					height = width;
					super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				}
			};

			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The background shows behind the image while it loads or when no image is set.
			imgView.setBackgroundResource(R.drawable.icon_default);
			convertView = imgView;
		} else {
			imgView = (ImageView) convertView;
		}
		GoddessPhoto photo = mGoddessPhotos.get(position);
		String image_url = photo.getImage_url();
		ImageUtils.getImageLoader().displayImage(image_url, imgView);
		return convertView;
	}

}
