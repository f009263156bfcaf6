/*
 * Lists suggested users, each with an avatar, a nickname and a row of tags for what they share
 * with the viewer, and opens the matching profile screen on tap. changeData replaces the list and
 * addData appends to it; both refresh. getView binds one user: it loads the avatar and rebuilds
 * the tag row from twelve string flags. It also sets a click listener that opens either the
 * viewer's own user center or another user's center, decided by checking the user's uid against
 * the current user.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.MyUserCenterActivity;
import com.zenraro.view.AutoNextLineLinearlayout;
import com.zenraro.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GuessYouLikeAdapter extends BaseAdapter {
	
	/**
	 * Stays null until changeData is called; until then getCount reports zero.
	 */
	private ArrayList<User> mList;
	private Context mContext;

	public GuessYouLikeAdapter(Context context) {
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public User getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Kept by reference; addData later appends to this same list.
	 */
	public void changeData(ArrayList<User> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends into the list given to changeData, so changeData must have set a non-null list
	 * first.
	 */
	public void addData(ArrayList<User> list){
		this.mList.addAll(list);
		notifyDataSetChanged();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout params on the XML root are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_guess_you_like, null);
			holder.imageView = (CircleImageView) convertView.findViewById(R.id.iv_user_head);
			holder.mNickTv = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.mSameLayout = (AutoNextLineLinearlayout) convertView.findViewById(R.id.ll_same);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final User user = getItem(position);
		ImageLoader.getInstance().displayImage(user.getHead_image_url(), holder.imageView, ImageUtils.getAvatarOptions());
		holder.mNickTv.setText(user.getNick());
		// Each flag is a string turned into an int, and only the value 1 adds a tag.
		int is_city = StringUtils.toInt(user.getIs_city());
		int is_year = StringUtils.toInt(user.getIs_year());
		int is_birthday = StringUtils.toInt(user.getIs_birthday());
		int is_cx = StringUtils.toInt(user.getIs_cx());
		int is_tid = StringUtils.toInt(user.getIs_tid());
		int is_aid = StringUtils.toInt(user.getIs_aid());
		int is_focus = StringUtils.toInt(user.getIs_focus());
		int is_play_live = StringUtils.toInt(user.getIs_play_live());
		int is_gift = StringUtils.toInt(user.getIs_gift());
		int is_play_video = StringUtils.toInt(user.getIs_play_video());
		int is_share_live = StringUtils.toInt(user.getIs_share_live());
		int is_share_video = StringUtils.toInt(user.getIs_share_video());
		// A recycled row still holds the previous user's tags, so the row is emptied before tags
		// are added again.
		holder.mSameLayout.removeAllViews();
		getLayoutParams();
		// Tags are added in a fixed order, each as a text view with the same left icon: a user
		// with only the city and focus flags set gets two tags, with the city tag first.
		if (is_city==1) {
			TextView tv = new TextView(mContext);
			tv.setText("同城");
			setLeftDrawable(tv);
			holder.mSameLayout.addView(tv);
		}
		if (is_year==1) {
			TextView tv = new TextView(mContext);
			tv.setText("同年");
			setLeftDrawable(tv);
			holder.mSameLayout.addView(tv);
		}
		if (is_birthday==1) {
			TextView tv = new TextView(mContext);
			tv.setText("同生日");
			setLeftDrawable(tv);
			holder.mSameLayout.addView(tv);
		}
		if (is_cx==1) {
			TextView tv = new TextView(mContext);
			tv.setText("同星座");
			setLeftDrawable(tv);
			holder.mSameLayout.addView(tv);
		}
		if (is_tid==1) {
			TextView tv = new TextView(mContext);
			tv.setText("同爱好");
			setLeftDrawable(tv);
			holder.mSameLayout.addView(tv);
		}
		if (is_aid==1) {
			TextView tv = new TextView(mContext);
			tv.setText("同联盟");
			setLeftDrawable(tv);
			holder.mSameLayout.addView(tv);
		}
		if (is_focus==1) {
			TextView tv = new TextView(mContext);
			tv.setText("关注你");
			setLeftDrawable(tv);
			holder.mSameLayout.addView(tv);
		}
		if (is_play_live==1) {
			TextView tv = new TextView(mContext);
			tv.setText("观看直播");
			setLeftDrawable(tv);
			holder.mSameLayout.addView(tv);
		}
		if (is_gift==1) {
			TextView tv = new TextView(mContext);
			tv.setText("打赏潮票");
			setLeftDrawable(tv);
			holder.mSameLayout.addView(tv);
		}
		if (is_play_video==1) {
			TextView tv = new TextView(mContext);
			tv.setText("观看视频");
			setLeftDrawable(tv);
			holder.mSameLayout.addView(tv);
		}
		if (is_share_live==1) {
			TextView tv = new TextView(mContext);
			tv.setText("分享直播");
			setLeftDrawable(tv);
			holder.mSameLayout.addView(tv);
		}
		if (is_share_video==1) {
			TextView tv = new TextView(mContext);
			tv.setText("分享视频");
			setLeftDrawable(tv);
			holder.mSameLayout.addView(tv);
		}
		int childCount = holder.mSameLayout.getChildCount();
		// Gives every tag 10 dp of right padding to space them apart in the wrapping row.
		for (int i = 0; i < childCount; i++) {
			TextView view = (TextView) holder.mSameLayout.getChildAt(i);
			view.setPadding(0, 0, AndroidUtils.dip2px(mContext, 10), 0);
		}
		// Set anew on each bind so the listener captures this row's user, not the user the
		// recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uid = user.getUid();
				// Tapping the viewer's own entry opens the own user center; any other uid opens
				// the other-user center with this User.
				if (Controller.getInstance(mContext).isMySelf(uid)) {
					MyUserCenterActivity.actives(mContext);
				}else {
					AnotherUserCenterActivity.actives(mContext,user);
				}
				
			}
		});
		return convertView;
	}

	/**
	 * The bounds must be set to the drawable's minimum size because setCompoundDrawables draws
	 * with whatever bounds the drawable already has, unlike the intrinsic-bounds variant.
	 */
	private void setLeftDrawable(TextView tv) {
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_tag_same);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
		tv.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 6));
	}

	private LinearLayout.LayoutParams getLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = AndroidUtils.dip2px(mContext, 10);
		return lp;
	}
	
	/**
	 * Caches the avatar, nickname and tag-row views found when the row is first inflated.
	 */
	static class ViewHolder {
		private CircleImageView imageView;
		private TextView mNickTv;
		private AutoNextLineLinearlayout mSameLayout;
	}

}
