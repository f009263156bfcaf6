/*
 * Binds a list of User entries to item_rank rows for a ranking list whose display mode is fixed by
 * the type passed to the constructor. changeData swaps in the list and refreshes, and getView then
 * fills each row with avatar, nickname, signature, gender icon, a 1-based place number and, for
 * the first three places, a medal image. Tapping an avatar opens the own-profile screen when the
 * row's uid is the logged-in user's, otherwise the other-user screen for that User. The adapter is
 * also a click listener for three top-slot avatar ids, which read the rankTop fields.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.model.User;
import com.zenraro.tools.ImageUtils;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.MyUserCenterActivity;
import com.zenraro.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RankAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	/**
	 * Display mode: 1 shows a place-number text, 2 shows the coin amount, 3 shows the coupon
	 * amount; the constructor always overwrites the -1.
	 */
	private int mType = -1;
	private List<User> mList;
	/**
	 * Users opened when the matching top-slot avatar id reaches onClick.
	 */
	private User rankTop1 ;
	private User rankTop2 ;
	private User rankTop3 ;
	public RankAdapter(Context context, int type) {
		mContext = context;
		mType = type;
	}

	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public User getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list object itself, so later edits to it appear after the next
	 * notifyDataSetChanged; a null list makes getCount return 0.
	 */
	public void changeData(List<User> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			// The holder is stored under the key R.layout.item_rank rather than the plain tag, so
			// a recycled view without that keyed tag yields null and falls through to a fresh
			// inflate below.
			holder = (ViewHolder) convertView.getTag(R.layout.item_rank);
		}
		if (convertView == null || holder == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_rank, parent, false);
			holder = new ViewHolder();
			holder.imageView = (CircleImageView) convertView.findViewById(R.id.civ_user_head);
			holder.nickTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mCountTv = (TextView) convertView.findViewById(R.id.tv_top_sort);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
			holder.moneyTypeTv = (TextView) convertView.findViewById(R.id.tv_money_type);
			holder.mSignTv = (TextView) convertView.findViewById(R.id.tv_signature);
			holder.mRankNoTv = (TextView) convertView.findViewById(R.id.tv_rank_number);
			holder.mSexIv = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.mRankIv = (ImageView) convertView.findViewById(R.id.iv_user_rank);
			holder.mMoneyLL = (LinearLayout) convertView.findViewById(R.id.ll_money);
			convertView.setTag(R.layout.item_rank, holder);
		}
		final User ranking = getItem(position);
		if (ranking != null) {
			// A new listener is set on every bind so a recycled avatar opens the profile of the
			// row now shown, not the one it was first created for.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String uid = ranking.getUid();
					if(Controller.getInstance(mContext).isMySelf(uid)) {
						MyUserCenterActivity.actives(mContext);
					} else {
						AnotherUserCenterActivity.actives(mContext, ranking);
					}
				}
			});
			// Type 1 hides the money row and shows the place text, e.g. position 4 formats
			// str_rank_num with 5; other types show the money row instead.
			if(mType == 1) {
				holder.mMoneyLL.setVisibility(View.GONE);
				holder.mRankNoTv.setVisibility(View.VISIBLE);
				String no = mContext.getResources().getString(R.string.str_rank_num);
				holder.mRankNoTv.setText(String.format(no, position + 1));
			} else {
				holder.mMoneyLL.setVisibility(View.VISIBLE);
				holder.mRankNoTv.setVisibility(View.GONE);
				// Only types 2 and 3 set the amount and its unit label here.
				if(mType == 2) {
					holder.moneyTv.setText(ranking.getCoin());
					holder.moneyTypeTv.setText(mContext.getResources().getString(R.string.str_dami_coin));
				}else if (mType == 3) {
					holder.moneyTv.setText(ranking.getCoupon());
					holder.moneyTypeTv.setText(mContext.getResources().getString(R.string.str_dami_ticket));
				}
			}
			// Positions 0, 1 and 2 get medal images 1 to 3; later rows set the icon INVISIBLE
			// rather than GONE, so it still takes up its space.
			if(position > 2) {
				holder.mRankIv.setVisibility(View.INVISIBLE);
			} else {
				holder.mRankIv.setVisibility(View.VISIBLE);
					if(position == 0) {
						holder.mRankIv.setImageResource(R.drawable.find_rank_1);
					}else if(position == 1) {
						holder.mRankIv.setImageResource(R.drawable.find_rank_2);
					}else if(position == 2) {
						holder.mRankIv.setImageResource(R.drawable.find_rank_3);
					}
			}
			holder.mSignTv.setText(ranking.getSignature());
			holder.nickTv.setText(ranking.getNick());
			// Place numbers are 1-based: position 0 shows 1.
			holder.mCountTv.setText(String.valueOf(position+1));
			ImageLoader.getInstance().displayImage(ranking.getHead_image_url(),
					holder.imageView, ImageUtils.getAvatarOptions());
			// Only the exact string "1" picks the male icon; any other value, null included, shows
			// the female icon.
			if("1".equals(ranking.getSex())){
				holder.mSexIv.setImageResource(R.drawable.sex_man_1);
			}else{
				holder.mSexIv.setImageResource(R.drawable.sex_women_1);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		private CircleImageView imageView;
		private TextView nickTv,moneyTypeTv;
		private TextView moneyTv;
		private TextView mCountTv,mRankNoTv;
		private TextView mSignTv;
		private ImageView mSexIv,mRankIv;
		private LinearLayout mMoneyLL;
	}

	/**
	 * Handles clicks from three top-slot avatar ids with the same own-versus-other profile choice
	 * as the row avatars, using rankTop1, rankTop2 or rankTop3; any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_head_top1:
			//profile owner's id
			String uid = rankTop1.getUid();
			 if(Controller.getInstance(mContext).isMySelf(rankTop1.getUid())) {
					MyUserCenterActivity.actives(mContext);
				} else {
					AnotherUserCenterActivity.actives(mContext, rankTop1);
				}
			break;
		case R.id.iv_user_head_top2:
			if(Controller.getInstance(mContext).isMySelf(rankTop2.getUid())) {
				MyUserCenterActivity.actives(mContext);
			} else {
				AnotherUserCenterActivity.actives(mContext, rankTop2);
			}
			break;
		case R.id.iv_user_head_top3:
			if(Controller.getInstance(mContext).isMySelf(rankTop3.getUid())) {
				MyUserCenterActivity.actives(mContext);
			} else {
				AnotherUserCenterActivity.actives(mContext, rankTop3);
			}
			break;
		}
	}
}
