/*
 * Caches the views of one friend row: a circular avatar, a name, a sex icon, a like count and an
 * address.
 */
package com.zenraro.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.CircleImageView;

public class FriendHolder extends BaseViewHolder {
    public final CircleImageView headCiv;
    public final ImageView sexIv;
    public final TextView nameTv, addressTv, likeNumTv;

    public FriendHolder(View itemView) {
        super(itemView);
        // The civ_user_head, friend_tv_name and iv_sex ids are shared with ChatHistoryHolder; a
        // layout lacking one leaves that field null.
        headCiv = (CircleImageView) itemView.findViewById(R.id.civ_user_head);
        nameTv = (TextView) itemView.findViewById(R.id.friend_tv_name);
        sexIv = (ImageView) itemView.findViewById(R.id.iv_sex);
        likeNumTv = (TextView) itemView.findViewById(R.id.tv_like_num);
        addressTv = (TextView) itemView.findViewById(R.id.tv_address);
    }
}
