/*
 * Caches the views of one post in a circle feed: author avatar, nickname, sex icon, time and
 * address, the post text, a video thumbnail with a status label and count, like, comment and share
 * counters, a like list, and the containers for comments and likes.
 */
package com.zenraro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.RatioFrameLayout;

public class CircleHolder extends RecyclerView.ViewHolder {
    public final ImageView headIv, moreIv, sexIv, videoIv;
    public final TextView nickTv, timeTv, addressTv, descTv, statusTv, likeTv, commentTv, shareTv, countTv, likeListTv;
    /**
     * recyclerView is a LinearLayout despite its name and id, so any comment rows go into it as
     * child views, not through an adapter.
     */
    public final LinearLayout recyclerView, commentMoreLl, likeLl;

    public CircleHolder(View itemView) {
        super(itemView);
        headIv = (ImageView) itemView.findViewById(R.id.iv_user_head);
        descTv = (TextView) itemView.findViewById(R.id.tv_desc);
        sexIv = (ImageView) itemView.findViewById(R.id.iv_sex);
        nickTv = (TextView) itemView.findViewById(R.id.tv_nick);
        timeTv = (TextView) itemView.findViewById(R.id.tv_time);
        moreIv = (ImageView) itemView.findViewById(R.id.iv_more);
        countTv = (TextView) itemView.findViewById(R.id.tv_count);
        videoIv = (ImageView) itemView.findViewById(R.id.iv_video);
        statusTv = (TextView) itemView.findViewById(R.id.tv_video_status);
        likeTv = (TextView) itemView.findViewById(R.id.tv_like_count);
        commentTv = (TextView) itemView.findViewById(R.id.tv_comment_count);
        shareTv = (TextView) itemView.findViewById(R.id.tv_share_count);
        likeListTv = (TextView) itemView.findViewById(R.id.tv_like_list);
        commentMoreLl = (LinearLayout) itemView.findViewById(R.id.ll_comment_more);
        // The R.id.recyclerview lookup is cast to LinearLayout; if the layout places a
        // RecyclerView there, the cast throws ClassCastException.
        recyclerView = (LinearLayout) itemView.findViewById(R.id.recyclerview);
        likeLl = (LinearLayout) itemView.findViewById(R.id.ll_like);
        addressTv = (TextView) itemView.findViewById(R.id.tv_address);

        RatioFrameLayout frameLayout = (RatioFrameLayout) itemView.findViewById(R.id.rf);
        // The ratio frame gets 1.0f once here and is not kept as a field, so later binds cannot
        // change it through this holder.
        frameLayout.setRatio(1.0f);
    }
}
