/*
 * Looks up the avatar, nick and sex icon once, so each bind reuses them.
 */
package com.zenraro.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.CircleImageView;

/**
 * Recommended anchor cell with avatar, nick and sex icon.
 */
public class RecommendAnchorItemHolder extends BaseViewHolder {
    public final CircleImageView mCircleImageView;
    public final TextView mNickTv;
    public final ImageView mIvSex;

    public RecommendAnchorItemHolder(View itemView) {
        super(itemView);
        // The cast throws ClassCastException if the view with this id is not a CircleImageView.
        mCircleImageView = (CircleImageView) itemView.findViewById(R.id.iv_user_head);
        mNickTv = (TextView) itemView.findViewById(R.id.tv_nick);
        mIvSex = (ImageView) itemView.findViewById(R.id.iv_sex);
    }
}
