/*
 * Caches the views of one live-stream item in the home list: a video image and its background
 * image, a status icon, name and nickname texts, a live count and a header title view.
 */
package com.zenraro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.HeaderTitleView;

public class HomeNewLiveHolder extends RecyclerView.ViewHolder {
    public ImageView mVideoIv, mVideoStatusIv, iv_video_bg;
    public CircleImageView mUserHeaderIv;
    public TextView mNameTv, mTv_nick, tv_live_num;
    public ImageView mIv_sex;
    public HeaderTitleView mHeaderTitleView;

    public HomeNewLiveHolder(View itemView) {
        super(itemView);

        // iv_video and iv_video_bg are kept as separate fields, so the foreground and background
        // images can be set independently.
        mVideoIv = (ImageView) itemView.findViewById(R.id.iv_video);
        iv_video_bg = (ImageView) itemView.findViewById(R.id.iv_video_bg);
        mVideoStatusIv = (ImageView) itemView.findViewById(R.id.iv_video_status);
        mNameTv = (TextView) itemView.findViewById(R.id.tv_name);
        // The header title view is the project's HeaderTitleView, found by R.id.title_view.
        mHeaderTitleView = (HeaderTitleView) itemView.findViewById(R.id.title_view);
        mTv_nick = (TextView) itemView.findViewById(R.id.tv_nick);
        tv_live_num = (TextView) itemView.findViewById(R.id.tv_live_num);
    }
}
