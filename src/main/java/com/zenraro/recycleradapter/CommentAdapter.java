/*
 * Shows a list of comments, each with a circular avatar loaded through ImageUtils' shared loader
 * and avatar options, plus the comment text. Rows are inflated from a layout, given a translucent
 * background and fixed margins, and a null list counts as empty.
 */
package com.zenraro.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;
import com.zenraro.holder.CommentHolder;
import com.zenraro.model.Comment;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ImageUtils;

import java.util.List;

public class CommentAdapter extends BaseRecyclerAdapter<Comment, CommentHolder> {
    public CommentAdapter(List<Comment> datas) {
        super(datas);
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        // Bounds check so a position past the list end leaves the row as it is instead of
        // throwing.
        if (mDatas != null && mDatas.size() > position) {
            Comment comment = mDatas.get(position);
            String head_image_url = comment.getHead_image_url();
            String content = comment.getContent();
            ImageUtils.getImageLoader().displayImage(head_image_url, holder.mCircleImageView, ImageUtils.getAvatarOptions());
            holder.mCommentTv.setText(content);

        }
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_video_comment, null);
        // Alpha 60 out of 255 makes the row background mostly transparent.
        view.getBackground().setAlpha(60);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        // 5dp on the left and right, no top margin, and 12dp below to space consecutive comments.
        params.setMargins(AndroidUtils.dip2px(parent.getContext(), 5),
                0,
                AndroidUtils.dip2px(parent.getContext(), 5),
                AndroidUtils.dip2px(parent.getContext(), 12));
        view.setLayoutParams(params);
        CommentHolder commentHolder = new CommentHolder(view);
        return commentHolder;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
