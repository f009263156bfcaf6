/*
 * Turns a list of users into ranked rows, one row per user. Each row shows a sex icon, the nick,
 * the signature, an avatar loaded through ImageLoader and a coupon amount cut off before its last
 * dot. A rank marker goes at the start of each row: the first three positions get a medal drawable
 * and no text, and every later position gets its 1-based number. Rows are recycled through a
 * ViewHolder kept in each view's tag. The list arrives only through changeData or addData.
 */
package com.zenraro.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.User;
import com.zenraro.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContributeAnchorAdapter extends BaseAdapter {
	/**
	 * Stays null until changeData is called, and getCount reports 0 while it is null. addData
	 * appends to this same list, so it needs a list set by changeData first.
	 */
	private List<User> mList;

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public User getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy. Later changes the caller makes to that
	 * list show up on the next refresh.
	 */
	public void changeData(List<User> list){
		this.mList=list;
		notifyDataSetChanged();
	}

	public void addData(List<User> list) {
		this.mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once. A reused row gets its holder back from the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_rank_item, null);
			holder.iconCiv = (CircleImageView) convertView.findViewById(R.id.civ_user_head);
			holder.nickTv = (TextView)convertView.findViewById(R.id.tv_name);
			holder.mSignTv = (TextView) convertView.findViewById(R.id.tv_signature);
			holder.mSexIv = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_top_sort = (TextView) convertView.findViewById(R.id.tv_top_sort);
			holder.ll_money = (LinearLayout) convertView.findViewById(R.id.ll_money);
			holder.iv_user_rank = (ImageView) convertView.findViewById(R.id.iv_user_rank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = getItem(position);
		// Only the exact string "1" picks the male icon. Any other value, null included, gets the
		// female icon.
		if ("1".equals(user.getSex())) {
			holder.mSexIv.setImageResource(R.drawable.sex_man_1);
		} else {
			holder.mSexIv.setImageResource(R.drawable.sex_women_1);
		}
		holder.nickTv.setText(user.getNick());
		holder.mSignTv.setText(user.getSignature());
		ImageLoader.getInstance().displayImage(user.getHead_image_url(),holder.iconCiv);
		// 打赏
		if (user.getCoupon().lastIndexOf(".") > 0) {
			// Keeps only the text before the last dot, so a coupon of "12.50" has its last dot at
			// index 2 and shows "12".
			holder.tv_money.setText(user.getCoupon().substring(0,user.getCoupon().lastIndexOf(".")));// 只显示到点前面
		} else {
			// Reached when there is no dot, as in "100" (index -1), or when the dot is first, as
			// in ".5" (index 0, not above 0). Both are shown whole.
			holder.tv_money.setText(user.getCoupon());
		}

		// Visibility is reset on every bind because a recycled row may still carry the previous
		// row's state.
		holder.iv_user_rank.setVisibility(View.GONE);
		holder.tv_top_sort.setVisibility(View.VISIBLE);
		holder.ll_money.setVisibility(View.VISIBLE);
		if (position == 0) {
			// 第一标示
			Drawable drawable = (Drawable) parent.getContext().getResources()
					.getDrawable(R.drawable.find_rank_1);
			// setCompoundDrawables draws a drawable only inside its own bounds, so the bounds are
			// set to the drawable's minimum size. Without them the medal would have no size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tv_top_sort.setCompoundDrawables(drawable, null, null, null);// 设置左图标
			holder.tv_top_sort.setText("");
		} else if (position == 1) {
			Drawable drawable = (Drawable) parent.getContext().getResources()
					.getDrawable(R.drawable.find_rank_2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tv_top_sort.setCompoundDrawables(drawable, null, null, null);// 设置左图标
			holder.tv_top_sort.setText("");
		} else if (position == 2) {
			Drawable drawable = (Drawable) parent.getContext().getResources()
					.getDrawable(R.drawable.find_rank_3);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tv_top_sort.setCompoundDrawables(drawable, null, null, null);// 设置左图标
			holder.tv_top_sort.setText("");
		} else {
			// Clears the icon because a recycled row may still hold a medal from positions 0 to 2.
			holder.tv_top_sort.setCompoundDrawables(null, null, null, null);// 清除左图标
			// Shows the 1-based rank, so position 5 shows "6".
			holder.tv_top_sort.setText((position + 1) + "");
		}
		return convertView;
	}

    static class ViewHolder {
    	
    	private CircleImageView iconCiv;
    	private TextView nickTv;
        private ImageView mSexIv;
        private TextView mSignTv;
        private TextView tv_money;
        private TextView tv_top_sort;
        private LinearLayout ll_money;
        private ImageView iv_user_rank;
    }
	

}
