/*
 * Binds a ranked list of users into rows built from one layout. The first three positions show a
 * medal image in place of a rank number, and later rows show the one-based rank. Each row also
 * shows a sex icon, nick, signature, the coin amount without its fractional part, and the avatar.
 * The adapter registers itself as its own item-click listener: a tapped row opens the current
 * user's own center when Controller reports the clicked uid as the user's own, and another user's
 * center otherwise.
 */
package com.zenraro.recycleradapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.holder.RankHolder;
import com.zenraro.model.User;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.MyUserCenterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 在排行页面
 */
public class RankAdapter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> implements
        MyOnItemClickListener {

    /**
     * View type for position 0. onCreateViewHolder ignores the type and inflates the same layout,
     * so the two values only give the first row its own recycle pool.
     */
    private static final int RANK_TOP = 10;
    private static final int RANK_ITEM = 20;

    /**
     * Registers this adapter as the item-click listener, so OnItemClick below receives clicks from
     * the rows wired up in onBindViewHolder.
     */
    public RankAdapter(List<User> datas) {
        super(datas);
        setOnItemClickListener(this);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates RankHolder, so this cast holds for both view types.
        RankHolder rankHolder = (RankHolder) holder;
        User user = mDatas.get(position);
        //性别设置
        if ("1".equals(user.getSex())) {
            rankHolder.mSexIv.setImageResource(R.drawable.sex_man_1);
        } else {
            rankHolder.mSexIv.setImageResource(R.drawable.sex_women_1);
        }

        if (position == 0) {
            Drawable mDrawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.find_rank_1);
            // Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
            // variant, draws nothing for a drawable with empty bounds.
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            rankHolder.mSortTv.setCompoundDrawables(mDrawable, null, null, null);
            rankHolder.mSortTv.setText("");
        } else if (position == 1) {
            Drawable mDrawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.find_rank_2);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            rankHolder.mSortTv.setCompoundDrawables(mDrawable, null, null, null);
            rankHolder.mSortTv.setText("");
        } else if (position == 2) {
            Drawable mDrawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.find_rank_3);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            rankHolder.mSortTv.setCompoundDrawables(mDrawable, null, null, null);
            rankHolder.mSortTv.setText("");
        } else {
            // Holders are recycled, so the medal set for the top three rows must be cleared here
            // or a reused holder keeps it; position 3, for example, shows "4".
            rankHolder.mSortTv.setCompoundDrawables(null, null, null, null);
            rankHolder.mSortTv.setText((position + 1) + "");
        }
        rankHolder.nickTv.setText(user.getNick());
        rankHolder.mSignTv.setText(user.getSignature());

        rankHolder.ll_money.setVisibility(View.VISIBLE);
        // Cuts the coin string at its last dot only when that dot is past index 0: "1234.56" shows
        // "1234", while ".5" and "1200" are shown unchanged. getCoin() must not return null.
        if (user.getCoin().lastIndexOf(".") > 0) {
            rankHolder.tv_money.setText(user.getCoin().substring(0, user.getCoin().lastIndexOf(".")));
        } else {
            rankHolder.tv_money.setText(user.getCoin());
        }
        ImageLoader.getInstance().displayImage(user.getHead_image_url(), rankHolder.iconCiv);

        setOnclick(holder.itemView, position);

    }

    @Override
    public int getItemCount() {
        return getRankSize();
    }


    private int getRankSize() {
        // Null data counts as an empty list.
        return mDatas != null ? mDatas.size() : 0;
    }


    @Override
    public RankHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.activity_rank_item, parent, false);
        RankHolder rankHodler = new RankHolder(view);
        return rankHodler;
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? RANK_TOP : RANK_ITEM;
    }

    @Override
    public void OnItemClick(View view, int position) {
        User clickPerson = new User();
        // The three top icon ids map to the first three users whatever position is passed. Any
        // other view uses position, which must be a valid index into mDatas.
        switch (view.getId()) {
            case R.id.rank_top_first_icon:
                clickPerson = mDatas.get(0);
                break;
            case R.id.rank_top_second_icon:
                clickPerson = mDatas.get(1);
                break;
            case R.id.rank_top_third_icon:
                clickPerson = mDatas.get(2);
                break;
            default:
                clickPerson = mDatas.get(position);
                break;
        }
        //进入用户中心
        if (Controller.getInstance(view.getContext()).isMySelf(clickPerson.getUid())) {
            MyUserCenterActivity.actives(view.getContext());
        } else {
            AnotherUserCenterActivity.actives(view.getContext(), clickPerson);
        }
    }
}
