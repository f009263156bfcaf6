/*
 * Caches a video item's cover image and title, using the same iv_video, tv_titile and fl ids as
 * ActiveDetailHolder but without its user and like views.
 */
package com.zenraro.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.RatioFrameLayout;

public class FindActiveItemHolder extends BaseViewHolder {

    public ImageView mVideoImg;
    public TextView mTitleTv;

    public FindActiveItemHolder(View itemView) {
        super(itemView);

        mVideoImg = (ImageView) itemView.findViewById(R.id.iv_video);
        mTitleTv = (TextView) itemView.findViewById(R.id.tv_titile);

        RatioFrameLayout rfl = (RatioFrameLayout) itemView.findViewById(R.id.fl);
        // Ratio 1f matches ActiveDetailHolder's setting for this same frame.
        rfl.setRatio(1f);
    }
}
