/*
 * Shows recommended users in a RecyclerView, each row with an avatar, a sex icon and a nickname,
 * over the mDatas list held by BaseRecyclerAdapter.
 */
package com.zenraro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.holder.SearchRecommendHolder;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchRecommendAdapter extends BaseRecyclerAdapter<User,SearchRecommendHolder> {

    public SearchRecommendAdapter(List<User> list) {
        super(list);
    }

    @Override
    public void onBindViewHolder(SearchRecommendHolder holder, int position) {
        final User user = mDatas.get(position);
        // The item view and its position go to setOnclick from BaseRecyclerAdapter on every bind.
        setOnclick(holder.itemView, position);  //设置点击
        //头像
        ImageLoader.getInstance().displayImage(user.getHead_image_url(), holder.headCiv);
        //性别
        if ("1".equals(user.getSex())) {
            // Only the string "1" picks the male icon; any other value, null included, falls to
            // the female icon.
            holder.sexIv.setImageResource(R.drawable.sex_man_1);
        } else {
            holder.sexIv.setImageResource(R.drawable.sex_women_1);
        }
        //昵称
        holder.nickTv.setText(user.getNick());
        DamiTVAPP.getInstance().getUser_2();
    }

    @Override
    public int getItemCount() {
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public SearchRecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recommed, parent, false);
        return new SearchRecommendHolder(view);
    }
}
