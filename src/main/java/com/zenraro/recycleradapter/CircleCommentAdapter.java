/*
 * Lists the comments on one post, with avatar, nickname, sex icon, text, time and an optional
 * reply-to name. Both the row and the avatar report the row position through the base click
 * listener. Listeners tell them apart by the view passed in.
 */
package com.zenraro.recycleradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;
import com.zenraro.holder.CircleCommentHolder;
import com.zenraro.model.Comment;
import com.zenraro.tools.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleCommentAdapter extends BaseRecyclerAdapter<Comment, CircleCommentHolder> {

    public CircleCommentAdapter(List<Comment> datas) {
        super(datas);
    }

    @Override
    public void onBindViewHolder(CircleCommentHolder holder, int position) {
        setOnclick(holder.itemView, position);
        setOnclick(holder.headIv, position);
        Comment comment = mDatas.get(position);
        holder.contentTv.setText(comment.getContent());
        ImageLoader.getInstance().displayImage(comment.getHead_image_url(), holder.headIv);
        holder.nameTv.setText(comment.getNick());
        // With no reply target, the reply area is set INVISIBLE, not GONE, so the row layout keeps
        // its space.
        if (StringUtils.isEmpty(comment.getTo_nick())) {
            holder.replyLl.setVisibility(View.INVISIBLE);
        } else {
            holder.replyLl.setVisibility(View.VISIBLE);
            holder.replyTv.setText(comment.getTo_nick());
        }
        // The parsed add time is passed to the date formatter without scaling.
        holder.timeTv.setText(StringUtils.getDateString(StringUtils.toLong(comment.getAdd_time())));
        // Only "0" gives the female icon. Any other value, including null, gives the male icon.
        if ("0".equals(comment.getSex())) {
            holder.sexIv.setImageResource(R.drawable.sex_women_1);
        } else {
            holder.sexIv.setImageResource(R.drawable.sex_man_1);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CircleCommentHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_comment, parent, false);
        CircleCommentHolder circleHolder = new CircleCommentHolder(view);
        return circleHolder;
    }
}
