/*
 * Shows an ad record as a tile with cover image, avatar, nickname and ad name. Tapping it opens
 * the live client when the record is live, otherwise the video player. The view is its own click
 * listener, set in `createView`. `setAdData` stores the record that `onClick` reads, so taps
 * before any data is bound do nothing.
 */
package com.zenraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.User;
import com.zenraro.tools.ImageUtils;
import com.zenraro.ui.LiveClientActivity;
import com.zenraro.ui.PlayVideoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @desc : 直播/视频类型item
 */
public class LiveVideoView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private ImageView mVideoImg;
	private CircleImageView mUserHeadImg;
	private TextView mUserNickTv;
	private TextView mTitleTv;
	private User mInfo;

	public LiveVideoView(Context context) {
		this(context, null);
	}

	public LiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	private void createView() {
		mContext = getContext();
		// The whole tile is the tap target, not only the cover.
		this.setOnClickListener(this);
		LayoutInflater.from(mContext).inflate(
				R.layout.live_video_view, this, true);
		mVideoImg = (ImageView) findViewById(R.id.iv_video);
		mUserHeadImg = (CircleImageView) findViewById(R.id.iv_user_head);
		mUserNickTv = (TextView) findViewById(R.id.tv_user_nick);
		mTitleTv = (TextView) findViewById(R.id.tv_titile);
	}

	public void setAdData(User info) {
		mInfo = info;
		// The ad cover uses the loader's default options, while the avatar uses the shared avatar
		// options.
		ImageLoader.getInstance().displayImage(info.getAd_image_url(),mVideoImg);
		ImageLoader.getInstance().displayImage(info.getHead_image_url(), mUserHeadImg, ImageUtils.getAvatarOptions());
		mUserNickTv.setText(info.getNick());
		mTitleTv.setText(info.getAd_name());
	}

	@Override
	public void onClick(View v) {
		// No record bound yet, so the tap is ignored.
		if (mInfo != null) {
			boolean isLive = mInfo.isLive();
			if (isLive) {
				LiveClientActivity.actives(mContext, mInfo);
			} else {
				PlayVideoActivity.actives(mContext, mInfo);
			}
		}

	}
}
