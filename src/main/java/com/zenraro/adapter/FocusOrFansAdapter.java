/*
 * Fills one list of users, either the user's follows or the user's fans, chosen by the flag given
 * to the constructor. Each row shows the avatar, nick, sex icon, the signature (or a placeholder
 * when it is empty), a follow-state label and a follow button. Tapping a row's follow area runs
 * focus. If the stored state is 1 or 4 it first asks to confirm an unfollow; otherwise it sends an
 * add-follow request straight away. Either way the server's reply updates the stored state, the
 * button and the label. The logged-in user from Controller hides the follow area on the user's own
 * row and is required before a tap does anything.
 */
package com.zenraro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.WithFousButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注或粉丝列表适配器
 * 
 */
public class FocusOrFansAdapter extends BaseAdapter {
	/**
	 * Starts as an empty ArrayList so getCount works before setData. getCount calls size()
	 * directly, so setData must not be given null.
	 */
	private List<User> mFocusUsers;
	private Context mContext;
	private DisplayImageOptions mImageOptions;
	private boolean isFocusList = false;
	private Request mRequest;
	private LinearLayout ll;

	public FocusOrFansAdapter(Context context, Request mRequest,
			boolean isFocusList) {
		mContext = context;
		this.mRequest = mRequest;
		this.isFocusList = isFocusList;
		mFocusUsers = new ArrayList<User>();
		mImageOptions = ImageUtils.getAvatarOptions();

	}

	public void setData(List<User> focusUsers) {
		mFocusUsers = focusUsers;
		notifyDataSetChanged();
	}

	/**
	 * Appends to whatever list is current. After setData that is the caller's own list, which
	 * grows as well.
	 */
	public void addData(List<User> focusUsers) {
		mFocusUsers.addAll(focusUsers);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFocusUsers.size();
	}

	@Override
	public User getItem(int position) {
		return mFocusUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent but not attaching gives the row layout params from the
			// list.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_focus_user, parent, false);
			holder = new ViewHolder();
			holder.cvUserIcon = (CircleImageView) convertView
					.findViewById(R.id.iv_user_head);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_nick);
			holder.ivUserSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.tvUserSignature = (TextView) convertView
					.findViewById(R.id.tv_user_signature);
			holder.tvFocusState = (TextView) convertView
					.findViewById(R.id.tv_focus_state);
			holder.mWithFousButton = (WithFousButton) convertView
					.findViewById(R.id.with_fous_bt);
			holder.mFousLayout = (LinearLayout) convertView
					.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final User user = getItem(position);
		holder.tvUserName.setText(user.getNick());
		ImageLoader.getInstance().displayImage(user.getHead_image_url(),
				holder.cvUserIcon, mImageOptions);
		// The sex value is parsed to an int, and only 1 picks the male icon.
		holder.ivUserSex.setImageResource(StringUtils.toInt(user.getSex()) == 1 ? R.drawable.icon_male
				: R.drawable.icon_female);
		String signature = user.getSignature();
		holder.tvUserSignature.setText(TextUtils.isEmpty(signature) ? mContext
				.getResources().getString(R.string.str_empty_signature)
				: signature);
		// The stored focus state drives both the button and the label.
		int focusStatus = StringUtils.toInt(user.getFocus_state());
		User loginUser = Controller.getInstance(mContext).getUser();
		// Falls back to 0 when nobody is logged in.
		int loginUid = loginUser == null ? 0 : StringUtils.toInt(loginUser.getUid());
		int uid = StringUtils.toInt(user.getUid());
		// Comparing only when someone is logged in stops a row whose uid parses to 0 from being
		// hidden while logged out.
		if (loginUser != null && loginUid == uid) {
			//自己不能关注自己
			holder.mFousLayout.setVisibility(View.GONE);
		} else {
			holder.mFousLayout.setVisibility(View.VISIBLE);
		}
		// The button state is set for every row, including rows whose follow area is hidden.
		holder.mWithFousButton.changeState(focusStatus);
		// The focus list labels codes 1 and 4, and the fans list labels 1 and 3. Any other code is
		// logged, and the label is cleared.
		if (isFocusList) {
			if (focusStatus == 1) {
				holder.tvFocusState.setText("互相关注");
			} else if (focusStatus == 4) {
				holder.tvFocusState.setText("已关注");
			} else {
				holder.tvFocusState.setText("");
				LogUtils.d("test", "focusStatus == " + focusStatus);
			}
		} else {
			if (focusStatus == 1) {
				holder.tvFocusState.setText("互相关注");
			} else if (focusStatus == 3) {
				holder.tvFocusState.setText("关注");
			} else {
				holder.tvFocusState.setText("");
				LogUtils.d("test", "focusStatus == " + focusStatus);
			}
		}
		// The button and label are stored as tags on the clickable layout, so the listener finds
		// them from the clicked view.
		holder.mFousLayout.setTag(R.id.with_fous_bt, holder.mWithFousButton);
		holder.mFousLayout.setTag(R.id.tv_fous_flag, holder.tvFocusState);
		// A new listener replaces the old one on each bind, so a recycled row acts on the user it
		// currently shows.
		holder.mFousLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WithFousButton withFousButton = (WithFousButton) v
						.getTag(R.id.with_fous_bt);
				TextView textView = (TextView) v.getTag(R.id.tv_fous_flag);
				focus(withFousButton, textView, user, mRequest);
			}
		});
		return convertView;
	}

	/**
	 * 加关注或取消关注
	 * 
	 * @param v
	 * @param fousTv
	 * @param info
	 * @param request
	 */
	private void focus(final WithFousButton v, final TextView fousTv,
			final User info, final Request request) {
		// When nobody is logged in, a tap does nothing.
		User mLoginUser = Controller.getInstance(mContext).getUser();
		if (mLoginUser != null) {
			// The same callback serves both the unfollow and the follow requests.
			final ResultCallback<FocusStateResultList> focusCallback = new ResultCallback<FocusStateResultList>() {

				@Override
				public void onCallback(FocusStateResultList result) {
					if (result.isSuccess()) {
						// Any exception while applying the reply, such as one from missing result
						// data, leaves the row unchanged and raises no message.
						try {
							FocusState focusState = result.getResult_data();
							String focus_state = focusState.getFocus_state();
							// The new state is written back into the User, so the next getView and
							// the next tap use it without a reload.
							info.setFocus_state(focus_state);
							int status = StringUtils.toInt(focus_state);
							v.changeState(status);
							// 1 和 4 显示为已关注，其余显示为关注
							if (status == 1 || status == 4) {
								// After a tap, the label follows this rule rather than the
								// list-specific labels set in getView.
								fousTv.setText("已关注");
							} else {
								fousTv.setText("关注");
							}

						} catch (Exception e) {

						}
					} else {
						// A failed reply shows the server's message in a long toast and leaves the
						// state unchanged.
						ToastUtil.showToast(mContext, result.getMsg(mContext),
								Toast.LENGTH_LONG);
					}

				}

			};
			// The stored state decides the path. For example, "4" opens the unfollow confirmation,
			// while "3" sends addFollow straight away.
			int status = StringUtils.toInt(info.getFocus_state());
			if (status == 1 || status == 4) {
				YSXDialogFragment create = new YSXDialogFragment.Builder(
						mContext).setCancelable(true).setTitle("提示")
						.setContent("确定要取消关注么？")
						.setConfirmListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The unfollow request goes out only when the dialog is confirmed.
								request.cancleFollow(info.getUid(),
										focusCallback);
							}
						}).create();

				Dialog mConfirmDialog = create.createDialog(mContext, v, false);
				mConfirmDialog.show();
			} else {
				request.addFollow(info.getUid(), focusCallback);
			}
		}
	}

	static final class ViewHolder {
		/**
		 * user's icon
		 */
		CircleImageView cvUserIcon;
		/**
		 * user's name
		 */
		TextView tvUserName;
		ImageView ivUserSex;
		TextView tvUserSignature;
		TextView tvFocusState;
		WithFousButton mWithFousButton;
		LinearLayout mFousLayout;
	}
}
