/*
 * Caches the views of one chat message row: the sender's circular avatar, a text content view, an
 * image view and a time label.
 */
package com.zenraro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.CircleImageView;

public class ChatHolder extends RecyclerView.ViewHolder {
    public final CircleImageView headCiv;
    public final TextView content, timeTv;
    public final ImageView imgIv;

    public ChatHolder(View itemView) {
        super(itemView);
        // civ_user_head and tv_content are the same ids that ChatHistoryHolder looks up.
        headCiv = (CircleImageView) itemView.findViewById(R.id.civ_user_head);
        content = (TextView) itemView.findViewById(R.id.tv_content);
        imgIv = (ImageView) itemView.findViewById(R.id.iv_img);
        timeTv = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
