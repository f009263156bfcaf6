/*
 * Binds the views of one item in an activity's video grid: a cover image, the uploader's avatar
 * and nickname, a title and a like icon with its count, above a semi-transparent bottom strip.
 */
package com.zenraro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.RatioFrameLayout;

public class ActiveDetailHolder extends RecyclerView.ViewHolder {
    public LinearLayout mBottomLL;
    public ImageView mVideoImg, mLikeIv;
    public CircleImageView mUserHeadImg;
    public TextView mUserNickTv, mTitleTv, mLikeNum;

    public ActiveDetailHolder(View itemView) {
        super(itemView);

        mVideoImg = (ImageView) itemView.findViewById(R.id.iv_video);
        mUserHeadImg = (CircleImageView) itemView.findViewById(R.id.iv_user_head);
        mLikeIv = (ImageView) itemView.findViewById(R.id.iv_like);
        mLikeNum = (TextView) itemView.findViewById(R.id.tv_like_num);
        mUserNickTv = (TextView) itemView.findViewById(R.id.tv_user_nick);
        mTitleTv = (TextView) itemView.findViewById(R.id.tv_titile);
        mBottomLL = (LinearLayout) itemView.findViewById(R.id.ll_bottom);

        // The bottom strip is forced visible here, whatever the layout declares.
        mBottomLL.setVisibility(View.VISIBLE);
        RatioFrameLayout rfl = (RatioFrameLayout) itemView.findViewById(R.id.fl);
        // Ratio 1f is the same value FindActiveItemHolder sets on this R.id.fl frame.
        rfl.setRatio(1f);

        // setAlpha takes 0 to 255, so 150 leaves the strip's background about 59 percent opaque;
        // this throws if the strip has no background.
        itemView.findViewById(R.id.ll_bottom).getBackground().setAlpha(150);
    }
}
