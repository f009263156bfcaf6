/*
 * Shows comments as single styled lines. Each line is the nickname, then either ": " or a colored
 * reply prefix naming the target, then the content. The text is parsed with Html.fromHtml so the
 * font color applies. A row tap reports its position through the base click listener.
 */
package com.zenraro.recycleradapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;
import com.zenraro.holder.CircleHomeHolder;
import com.zenraro.model.Comment;
import com.zenraro.tools.StringUtils;

import java.util.List;

public class CircleHomeCommentAdapter extends BaseRecyclerAdapter<Comment, CircleHomeHolder> {

    public CircleHomeCommentAdapter(List<Comment> datas) {
        super(datas);
    }

    @Override
    public void onBindViewHolder(CircleHomeHolder holder, int position) {
        //设置点击事件
        setOnclick(holder.itemView, position);
        Comment comment = mDatas.get(position);
        // For example, nick "A", target "B" and content "hi" produce "A" followed by the colored
        // reply-prefix font block for "B", then "hi". With no target the result is "A: hi".
        String text = comment.getNick();
        if (StringUtils.isEmpty(comment.getTo_nick())) {
            text += ": ";
        } else {
            text += "<font color='#fac202'>回复 @" + comment.getTo_nick() + ": </font>";
        }
        text += comment.getContent();
        holder.textTv.setText(Html.fromHtml(text));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CircleHomeHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_home_comment, parent, false);
        CircleHomeHolder circleHolder = new CircleHomeHolder(view);
        return circleHolder;
    }
}
