/*
 * Vertical view with a header title above a horizontal row of album thumbnails. init builds both
 * rows and one shared LayoutParams sized from the screen width. createView fills the row with one
 * tap-to-enlarge image per AlbumInfo, and clicking the title opens the cloud album for the uid
 * given to createView.
 */
package com.zenraro.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenraro.DamiTVAPP;
import com.zenraro.model.AlbumInfo;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.ui.CloudAlbumActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ItemAlbumView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private LinearLayout mContent;
	private HeaderTitleView mTitleView;
	private String mUid;

	public ItemAlbumView(Context context) {
		super(context);
		init();
	}

	/**
	 * Shared by every thumbnail created in createView, so changing it resizes them all.
	 */
	private LinearLayout.LayoutParams lp;

	private void init() {
		setOrientation(VERTICAL);
		mContext = getContext();
		mTitleView = new HeaderTitleView(mContext);
		mContent = new LinearLayout(mContext);
		mContent.setOrientation(HORIZONTAL);
		addView(mTitleView, 0);
		addView(mContent);

		DisplayMetrics metrics = DamiTVAPP.getInstance().getMetrics();
		int screenWidth = metrics.widthPixels;
		// Each cell is a third of the screen. For example, a screen 1080 px wide, where 1 dp is 3
		// px, gives a width of 360 − 6 = 354 and a height of 360.
		int width = screenWidth / 3;
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = AndroidUtils.dip2px(mContext, 1);
		lp.width = width - margin * 2;
		lp.height = width;
		// Each image gets only a left margin; the right padding on the whole view supplies the
		// matching gap at the end of the row.
		lp.setMargins(margin, 0, 0, 0);

		// 设置右边距
		setPadding(0, 0, margin, 0);

		mTitleView.setOnClickListener(this);
	}

	public void createView(ArrayList<AlbumInfo> list, String uid) {
		mUid = uid;
		// Clears earlier thumbnails so that repeated calls replace them rather than append. list
		// must be non-null, and an empty list leaves the row empty.
		mContent.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final AlbumInfo albumInfo = list.get(i);
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(albumInfo.getImage_url(),
					imageView);
			imageView.setLayoutParams(lp);

			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ShowBigAvatarDialog showBigAvatarDialog = new ShowBigAvatarDialog(
							mContext);
					showBigAvatarDialog.showDialog(albumInfo.getImage_url());
				}
			});
			mContent.addView(imageView);
		}
	}

	public void setTitle(String title) {
		mTitleView.setTitle(title);
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleView) {
			// mUid is only set by createView, so a title click before that passes null.
			CloudAlbumActivity.actives(mContext, mUid);
		}
	}

}
