/*
 * Shows recommended anchors as a strip of cells, each a quarter of the parent's width, with
 * avatar, nick and sex icon. Binding any cell makes the header title visible. Tapping a cell opens
 * that user's center, using the Context captured when the holders were created.
 */
package com.zenraro.recycleradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;
import com.zenraro.holder.RecommendAnchorItemHolder;
import com.zenraro.model.User;
import com.zenraro.tools.ImageUtils;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.view.HeaderTitleView;

import java.util.List;

/**
 * desc:主播列表页面的头部列表适配器
 */
public class RecommendAnchorItemAdapter extends BaseRecyclerAdapter<User, RecommendAnchorItemHolder> {
    private Context context;
    /**
     * Must be set through setHeaderTitleView before the first bind, because onBindViewHolder calls
     * setVisibility on it without a null check.
     */
    HeaderTitleView title;

    public RecommendAnchorItemAdapter(List<User> datas) {
        super(datas);
    }

    public void setHeaderTitleView(HeaderTitleView title) {
        this.title = title;
    }

    @Override
    public void onBindViewHolder(RecommendAnchorItemHolder holder, int position) {
        setOnclick(holder.itemView, position);
        User user = mDatas.get(position);
        String nick = user.getNick();
        String head_image_url = user.getHead_image_url();
        ImageUtils.getImageLoader().displayImage(head_image_url, holder.mCircleImageView, ImageUtils.getAvatarOptions());
        holder.mNickTv.setText(nick);
        //性别显示
        String sex = user.getSex();
        if ("1".equals(sex)) {
            holder.mIvSex.setImageResource(R.drawable.sex_man_1);
        } else {
            holder.mIvSex.setImageResource(R.drawable.sex_women_1);
        }
        //显示标题
        title.setVisibility(View.VISIBLE);

    }

    @Override
    public RecommendAnchorItemHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Kept for onClick, which has no parent to take a Context from.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_anchor_recommend,
                parent, false);
        // Splits the parent's current width into four, so a 1080 px parent gives 270 px cells; a
        // parent not yet laid out gives width 0.
        int parentWidth = parent.getWidth();
        int width = parentWidth / 4;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        RecommendAnchorItemHolder holder = new RecommendAnchorItemHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }


    //头部主播头像的点击操作
    @Override
    public void onClick(View v) {
        super.onClick(v);
        //跳转用户中心
        int position = (Integer) v.getTag(R.id.item_click);
        User dynamicPerson = mDatas.get(position);
        AnotherUserCenterActivity.actives(context, dynamicPerson);
    }
}
