/*
 * Caches the two views of one comment row: the commenter's circular avatar and the comment text
 * view, found by tv_comment_info. Unlike most holders here, the fields are not final.
 */
package com.zenraro.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.CircleImageView;

public class CommentHolder extends RecyclerView.ViewHolder {
    public CircleImageView mCircleImageView;
    public TextView mCommentTv;

    public CommentHolder(View itemView) {
        super(itemView);
        mCircleImageView = (CircleImageView) itemView.findViewById(R.id.iv_user_head);
        mCommentTv = (TextView) itemView.findViewById(R.id.tv_comment_info);
    }
}
