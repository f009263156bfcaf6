/*
 * Caches the views of one chat history row: the contact's avatar, name and sex icon, a sender
 * name, message content, a time and a number label.
 */
package com.zenraro.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.CircleImageView;

public class ChatHistoryHolder extends BaseViewHolder {

    public final CircleImageView headCiv;
    public final TextView nameTv, sendNameTv, contentTv, timeTv, numTv;
    public final ImageView sexIv;

    public ChatHistoryHolder(View itemView) {
        super(itemView);
        headCiv = (CircleImageView) itemView.findViewById(R.id.civ_user_head);
        sendNameTv = (TextView) itemView.findViewById(R.id.tv_send_name);
        // nameTv uses the same friend_tv_name id as FriendHolder's name field, and the avatar and
        // sex ids are shared too.
        nameTv = (TextView) itemView.findViewById(R.id.friend_tv_name);
        contentTv = (TextView) itemView.findViewById(R.id.tv_content);
        timeTv = (TextView) itemView.findViewById(R.id.tv_time);
        sexIv = (ImageView) itemView.findViewById(R.id.iv_sex);
        numTv = (TextView) itemView.findViewById(R.id.tv_text_num);
    }
}
