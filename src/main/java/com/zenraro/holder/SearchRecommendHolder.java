/*
 * Holds the three views of one search suggestion, each found once by id.
 */
package com.zenraro.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.CircleImageView;

/**
 * Recommended user cell on the search screen with avatar, sex icon and nick.
 */
public class SearchRecommendHolder extends BaseViewHolder {
    public final CircleImageView headCiv;
    public final ImageView sexIv;
    public final TextView nickTv;

    public SearchRecommendHolder(View itemView) {
        super(itemView);
        // This id must be a CircleImageView in the layout, or the cast throws.
        headCiv = (CircleImageView) itemView.findViewById(R.id.civ_user_head);
        sexIv = (ImageView) itemView.findViewById(R.id.iv_sex);
        nickTv = (TextView) itemView.findViewById(R.id.tv_nick);
    }
}
