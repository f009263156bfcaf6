/*
 * Caches the views of one row in a new-friends list: an avatar, a nickname, a signature, a sex
 * icon, an added label and a button.
 */
package com.zenraro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.CircleImageView;

public class FriendNewHolder extends RecyclerView.ViewHolder {

    public ImageView mSexIv;
    public CircleImageView iconCiv;
    public TextView nickTv, addTv, mSignTv;
    public Button tv_zb_statu;

    public FriendNewHolder(View itemView) {
        super(itemView);
        iconCiv = (CircleImageView) itemView.findViewById(R.id.civ_user_head);
        nickTv = (TextView) itemView.findViewById(R.id.tv_name);
        mSignTv = (TextView) itemView.findViewById(R.id.tv_signature);
        mSexIv = (ImageView) itemView.findViewById(R.id.iv_sex);
        // tv_zb_statu is a Button found by R.id.tv_money, so its field name and id differ. The
        // cast throws ClassCastException if that view is not a Button.
        tv_zb_statu = (Button) itemView.findViewById(R.id.tv_money);
        addTv = (TextView) itemView.findViewById(R.id.tv_added);
    }
}
