/*
 * Shows recommended users as a header row followed by user rows, each with avatar, nickname,
 * gender icon, video and fan counts and a follow button. getView gives position 0 a header of its
 * own view type and binds every other position to the User at the same list index, so the User at
 * index 0 never appears as a row. Tapping a row opens the own or other user's profile, while
 * tapping the follow button goes through focus, which sends a follow or unfollow request through
 * the shared Request and on success writes the new state into the User and the button image. The
 * hosting BaseActivity supplies the wait dialog shown around each request.
 */
package com.zenraro.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.FocusStateResultList;
import com.zenraro.model.FocusState;
import com.zenraro.model.User;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.BaseActivity;
import com.zenraro.ui.MyUserCenterActivity;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.WithFousButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecommendAnchorAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private BaseActivity mContext;
	private Request mRequest;
	/**
	 * Held by reference from the constructor or changeData; getCount returns 0 while it is null.
	 */
	private ArrayList<User> mList;

	public RecommendAnchorAdapter(BaseActivity context, Request request,
			ArrayList<User> list) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mRequest = request;
		this.mList = list;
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

	public void changeData(ArrayList<User> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Two view types keep ListView recycling from handing a header view to a user row or the
	 * reverse: position 0 is type 0, all others type 1.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			// The header is inflated anew on each call whatever convertView holds, and without a
			// parent, so the root layout params from its XML are not applied.
			if (position == 0) {
				convertView = mLayoutInflater.inflate(
						R.layout.item_recommend_anchor_header, null);
			}
		} else if (type == 1) {
			ViewHolder holder;
			// Only views recycled from type-1 rows arrive here, so the stored tag is a ViewHolder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.item_recommend_anchor, null);
				holder.mUserHeadImg = (CircleImageView) convertView
						.findViewById(R.id.iv_user_head);
				holder.mWithFousButton = (WithFousButton) convertView
						.findViewById(R.id.with_fous_bt);
				holder.mNickTv = (TextView) convertView
						.findViewById(R.id.tv_nick);
				holder.mSexImg = (ImageView) convertView
						.findViewById(R.id.iv_sex);
				holder.mVideoCountTv = (TextView) convertView
						.findViewById(R.id.tv_video_count);
				holder.mFansCountTv = (TextView) convertView
						.findViewById(R.id.tv_fans_count);
				holder.mFousLayout = (LinearLayout) convertView
						.findViewById(R.id.ll);
				holder.btn_focus_add = (ImageButton) convertView.findViewById(R.id.btn_focus_add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// With a list of five users, positions 1 to 4 bind indices 1 to 4 and index 0 is
			// covered by the header.
			final User info = getItem(position);
			ImageLoader
					.getInstance()
					.displayImage(info.getHead_image_url(),
							holder.mUserHeadImg, ImageUtils.getAvatarOptions());
			holder.mNickTv.setText(info.getNick());
			holder.mVideoCountTv.setText(info.getV_count());
			holder.mFansCountTv.setText(info.getF_count());
			holder.mSexImg
					.setImageResource(StringUtils.toInt(info.getSex()) == 1 ? R.drawable.icon_male
							: R.drawable.icon_female);
			// States 1 and 4 show the finished image; every other number shows the add image.
			int focus_state = StringUtils.toInt(info.getFocus_state());
			if(focus_state == 1 || focus_state == 4){
				holder.btn_focus_add.setBackgroundResource(R.drawable.finish_fous_flag);
			}else{
				holder.btn_focus_add.setBackgroundResource(R.drawable.add_fous_flag);
			}
			holder.mWithFousButton.changeState(focus_state);
			// The button stores itself under the btn_focus_add key so the click handler can read
			// it back from the clicked view.
			holder.btn_focus_add.setTag(R.id.btn_focus_add, holder.btn_focus_add);
			// Collects the widgets from keyed tags on the clicked view and passes them, with this
			// row's User, to focus.
			holder.btn_focus_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WithFousButton withFousButton = ((WithFousButton) v
							.getTag(R.id.with_fous_bt));
					TextView textView = ((TextView) v
							.getTag(R.id.tv_fous_flag));
					ImageButton btn_focus_add = (ImageButton) v
							.getTag(R.id.btn_focus_add);
					focus(btn_focus_add, withFousButton, textView, info,
							mRequest);
				}
			});
			
			// The whole row opens a profile: the own-profile screen when uid belongs to the
			// logged-in user, otherwise the other-user screen for this User.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String uid = info.getUid();
					if (Controller.getInstance(RecommendAnchorAdapter.this.mContext).isMySelf(uid)) {
						MyUserCenterActivity.actives(RecommendAnchorAdapter.this.mContext);
					} else {
						AnotherUserCenterActivity.actives(RecommendAnchorAdapter.this.mContext, info);
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		private CircleImageView mUserHeadImg;
		private WithFousButton mWithFousButton;
		private TextView mNickTv;
		private ImageView mSexImg;
		private TextView mVideoCountTv;
		private TextView mFansCountTv;
		private LinearLayout mFousLayout;
		private TextView mFousStateTv;
		private ImageButton btn_focus_add;
	}

	/**
	 * Does nothing when no user is logged in. Otherwise a followed user (state 1 or 4) gets a
	 * cancelable confirmation dialog whose confirm button sends cancleFollow, and any other state
	 * sends addFollow at once; both show the wait dialog first and share one callback.
	 */
	private void focus(final ImageButton btn_add, final WithFousButton v, final TextView fousTv,
			final User info, final Request request) {
		User mLoginUser = Controller.getInstance(mContext).getUser();
		if (mLoginUser != null) {
			// Hides the wait dialog, then either stores the returned state in the User, so later
			// binds and taps see it, and updates the button image, or shows the server message as
			// a long toast.
			ResultCallback<FocusStateResultList> focusCallback = new ResultCallback<FocusStateResultList>() {
				@Override
				public void onCallback(FocusStateResultList result) {
					mContext.hideWaitDialog();
					if (result.isSuccess() && result.getResult_data() != null) {
						FocusState focusState = result.getResult_data();
						String focus_state = focusState.getFocus_state();
						info.setFocus_state(focus_state);
						int status = StringUtils.toInt(focus_state);
						if(status == 1 || status == 4){
							btn_add.setBackgroundResource(R.drawable.finish_fous_flag);
						}else{
							btn_add.setBackgroundResource(R.drawable.add_fous_flag);
						}
					} else {
						ToastUtil.showToast(mContext,
								result.getMsg(mContext), Toast.LENGTH_LONG);
					}
				}
			};
			int status = StringUtils.toInt(info.getFocus_state());
			if (status == 1 || status == 4) {
				YSXDialogFragment create = new YSXDialogFragment.Builder(
						mContext).setCancelable(true).setTitle("提示")
						.setContent("确定要取消关注么？")
						.setConfirmListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								mContext.showWaitDialog();
								request.cancleFollow(info.getUid(),
										focusCallback);
							}
						}).create();
				// The dialog is built against the passed WithFousButton and shown; nothing is sent
				// until the user confirms.
				Dialog mConfirmDialog = create.createDialog(mContext, v, false);
				mConfirmDialog.show();
			} else {
				mContext.showWaitDialog();
				request.addFollow(info.getUid(), focusCallback);
			}
		}
	}

}
