/*
 * Holds the header views shown above an activity's video list: the activity image, its
 * description, work and participant counts, and a radio group whose two buttons sort videos by hot
 * or by new.
 */
package com.zenraro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.RatioFrameLayout;

public class ActiveDetailTopHolder extends RecyclerView.ViewHolder {

    /**
     * Despite the Tv suffix, this field holds an ImageView.
     */
    public ImageView activeImgTv;
    public TextView descTv, joinNumTv, workNumTv;
    public RadioGroup videoSortRg;
    public RadioButton videoHotRb, videoNewRb;

    public ActiveDetailTopHolder(View itemView) {
        super(itemView);
        RatioFrameLayout rfl = (RatioFrameLayout) itemView.findViewById(R.id.rfl);
        activeImgTv = (ImageView) itemView.findViewById(R.id.iv_active_img);
        descTv = (TextView) itemView.findViewById(R.id.tv_active_desc);
        workNumTv = (TextView) itemView.findViewById(R.id.tv_active_work_num);
        joinNumTv = (TextView) itemView.findViewById(R.id.tv_active_join_num);
        // The two sort buttons are kept next to their group so each can be checked directly.
        videoSortRg = (RadioGroup) itemView.findViewById(R.id.rg_video_sort);
        videoHotRb = (RadioButton) itemView.findViewById(R.id.rb_video_sort_hot);
        videoNewRb = (RadioButton) itemView.findViewById(R.id.rb_video_sort_new);
    }
}
