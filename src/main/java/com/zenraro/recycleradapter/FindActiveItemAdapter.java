/*
 * Shows users as a strip of cells, each sized to a quarter of the parent's width, with a thumbnail
 * and title. Clicks are wired per position through the base adapter.
 */
package com.zenraro.recycleradapter;

import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;
import com.zenraro.holder.FindActiveItemHolder;
import com.zenraro.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindActiveItemAdapter extends BaseRecyclerAdapter<User, FindActiveItemHolder> {

    /**
     * Number of cells that share the parent width.
     */
    private int screenNum = 4;

    public FindActiveItemAdapter(List<User> datas) {
        super(datas);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(FindActiveItemHolder holder, int position) {
        // The click is attached even when the position is past the data, before the bounds check
        // below.
        setOnclick(holder.itemView, position);
        if (mDatas != null && mDatas.size() > position) {
            User user = mDatas.get(position);
            ImageLoader.getInstance().displayImage(user.getImage_url(), holder.mVideoImg);
            holder.mTitleTv.setText(user.getTitle());
        }
    }

    @Override
    public FindActiveItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.live_video_view, null);
        int parentWidth = parent.getWidth();
        // Integer division: a 1080px parent gives 270px cells; a parent not yet laid out has width
        // 0, which yields zero-width cells.
        int width = (parentWidth / screenNum);
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        FindActiveItemHolder findActiveItemHolder = new FindActiveItemHolder(view);
        return findActiveItemHolder;
    }
}
