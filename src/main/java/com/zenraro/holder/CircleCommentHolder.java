package com.zenraro.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.view.CircleImageView;

/**
 * Comment row of a post with commenter avatar, name, sex icon, reply target, text and time.
 */
public class CircleCommentHolder extends BaseViewHolder {
    public final CircleImageView headIv;
    public final ImageView sexIv;
    public final TextView nameTv, contentTv, replyTv, timeTv;
    public final LinearLayout replyLl;

    public CircleCommentHolder(View itemView) {
        super(itemView);
        headIv = (CircleImageView) itemView.findViewById(R.id.civ_my_head);
        nameTv = (TextView) itemView.findViewById(R.id.tv_nick);
        sexIv = (ImageView) itemView.findViewById(R.id.iv_sex);
        // The reply label and its target name sit together in this layout.
        replyLl = (LinearLayout) itemView.findViewById(R.id.ll_reply);
        replyTv = (TextView) itemView.findViewById(R.id.tv_reply_nick);
        contentTv = (TextView) itemView.findViewById(R.id.tv_content);
        timeTv = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
