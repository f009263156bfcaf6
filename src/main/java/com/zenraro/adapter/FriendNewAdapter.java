/*
 * Binds friend-request entries from the base class's mDatas into FriendNewHolder rows of a
 * RecyclerView. Each row shows the avatar, sex icon and nick, plus the status text or a default
 * request prompt. An entry that is already a friend or that is the user's own request shows a text
 * label. Any other entry shows tv_zb_statu, whose click is wired by the base class's setOnclick.
 */
package com.zenraro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;
import com.zenraro.holder.FriendNewHolder;
import com.zenraro.model.AskFriend;
import com.zenraro.recycleradapter.BaseRecyclerAdapter;
import com.zenraro.tools.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendNewAdapter extends BaseRecyclerAdapter<AskFriend, FriendNewHolder> {

	public FriendNewAdapter(List<AskFriend> search) {
		super(search);
	}

	@Override
	public void onBindViewHolder(FriendNewHolder holder, int position) {
		AskFriend user = mDatas.get(position);
		ImageLoader.getInstance().displayImage(user.getHeadUrl(),holder.iconCiv);
		if ("1".equals(user.getSex())) {
			holder.mSexIv.setImageResource(R.drawable.sex_man_1);
		} else {
			holder.mSexIv.setImageResource(R.drawable.sex_women_1);
		}
		holder.nickTv.setText(user.getNick());
		// An empty status shows a fixed prompt saying the person asks to add you as a friend.
		if(StringUtils.isEmpty(user.getStatus())){
			holder.mSignTv.setText("请求添加你为好友");
		}else{
			holder.mSignTv.setText(user.getStatus());
		}
		// When both flags are true, the friend label ("已添加") wins over the pending-verification
		// label.
		if (user.getIsFriend() || user.getIsMy()) {
			holder.addTv.setVisibility(View.VISIBLE);
			holder.tv_zb_statu.setVisibility(View.GONE);
			if (user.getIsFriend()) {
				holder.addTv.setText("已添加");
			} else {
				holder.addTv.setText("等待验证");
			}
		} else {
			holder.addTv.setVisibility(View.GONE);
			holder.tv_zb_statu.setVisibility(View.VISIBLE);
		}
		// The click is registered with this position on every bind, even when the view is hidden.
		setOnclick(holder.tv_zb_statu,position);
	}
	
	@Override
	public int getItemCount() {
		// A null data list counts as empty.
		return mDatas ==null ? 0 : mDatas.size();
	}
	
	@Override
	public FriendNewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_new, viewGroup, false);
        FriendNewHolder holder = new FriendNewHolder(view);
        return holder;
	}
}
