/*
 * Caches the views of one square-feed item: a ratio frame around the video image, the author's
 * avatar, nickname, sex icon and address, the live state and live count, a description, a date, a
 * watch count, a video status label and a delete icon, plus containers for the root, user info and
 * count areas.
 */
package com.zenraro.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.User;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.RatioFrameLayout;

public class HomeSquareHodler extends BaseViewHolder {

    public LinearLayout mShowCountLayout, mRootLayout;
    public ImageView mDeleteImg, mVideoImg, mSexIV;
    /**
     * mVideo holds a User. The constructor assigns neither it, context nor mBackImg.
     */
    public User mVideo;
    public RatioFrameLayout mRatioFrameLayout;
    public TextView mVideoStatusImg, mDatatimeTv, mNickTv, mLiveStateTv, mDescTv, mCountTv,
            mLiveNumTV, mAddressTv;
    public Context context;
    public CircleImageView mUserHeadImg;
    public RelativeLayout mUserInfoLayout;
    public ImageView mBackImg;

    public HomeSquareHodler(View itemView) {
        super(itemView);
        mRatioFrameLayout = (RatioFrameLayout) itemView.findViewById(R.id.rf);
        // The ratio is set before the other lookups; 1.0f matches CircleHolder's value for the
        // same rf id.
        mRatioFrameLayout.setRatio(1.0f);
        mNickTv = (TextView) itemView.findViewById(R.id.tv_nick);
        mLiveStateTv = (TextView) itemView.findViewById(R.id.tv_live_state);
        mDescTv = (TextView) itemView.findViewById(R.id.tv_desc);
        mLiveNumTV = (TextView) itemView.findViewById(R.id.tv_live_num);
        mUserHeadImg = (CircleImageView) itemView.findViewById(R.id.iv_user_head);
        mVideoImg = (ImageView) itemView.findViewById(R.id.iv_video);
        mSexIV = (ImageView) itemView.findViewById(R.id.iv_sex);
        mRootLayout = (LinearLayout) itemView.findViewById(R.id.rl_root);
        mUserInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
        mShowCountLayout = (LinearLayout) itemView.findViewById(R.id.ll_show_count);
        mDatatimeTv = (TextView) itemView.findViewById(R.id.tv_datatime);
        mCountTv = (TextView) itemView.findViewById(R.id.tv_watch_count);
        // mVideoStatusImg is a TextView despite the Img suffix, found by tv_video_status, the same
        // id CircleHolder keeps as statusTv.
        mVideoStatusImg = (TextView) itemView.findViewById(R.id.tv_video_status);
        mDeleteImg = (ImageView) itemView.findViewById(R.id.iv_delete);
        mAddressTv = (TextView) itemView.findViewById(R.id.tv_address);
    }

}
