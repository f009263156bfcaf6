/*
 * Binds recommended users to item_recommend_fous rows with avatar, nickname, gender icon and a
 * follow area whose WithFousButton state and label mirror the User's focus state. Tapping the
 * follow area calls focus, which asks for confirmation before unfollowing or follows right away,
 * and on a successful reply stores the new state in the User and updates the button and label; a
 * failed reply shows the server message. The list comes only from changeData, and the hosting
 * BaseActivity shows and hides the wait dialog around each request.
 */
package com.zenraro.adapter;

import android.app.Dialog;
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
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.BaseActivity;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.WithFousButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecommendFousAdapter extends BaseAdapter {
	private BaseActivity mContext;
	private Request mRequest;
	/**
	 * Null until changeData is called; getCount reports 0 for it.
	 */
	private ArrayList<User> mList;

	public RecommendFousAdapter(BaseActivity context, Request request) {
		this.mContext = context;
		this.mRequest = request;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_recommend_fous, null);
			holder.mUserHeadImg = (CircleImageView) convertView
					.findViewById(R.id.iv_user_head);
			holder.mWithFousButton = (WithFousButton) convertView
					.findViewById(R.id.with_fous_bt); 
			holder.mNickTv = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.mSexImg = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.mFousStateTv = (TextView) convertView
					.findViewById(R.id.tv_fous_flag);
			holder.mFousLayout = (LinearLayout) convertView
					.findViewById(R.id.ll);
			holder.mWithFousButton = (WithFousButton) convertView
					.findViewById(R.id.with_fous_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final User info = getItem(position);
		ImageLoader.getInstance().displayImage(info.getHead_image_url(),
				holder.mUserHeadImg, ImageUtils.getAvatarOptions());
		holder.mNickTv.setText(info.getNick());
		holder.mSexImg
				.setImageResource(StringUtils.toInt(info.getSex()) == 1 ? R.drawable.icon_male
						: R.drawable.icon_female);
		// States 1 and 4 count as followed and show the followed label; every other number shows
		// the follow label.
		int focus_state = StringUtils.toInt(info.getFocus_state());
		holder.mWithFousButton.changeState(focus_state);
		if(focus_state == 1 || focus_state == 4){
			holder.mFousStateTv.setText("已关注");
		}else{
			holder.mFousStateTv.setText("关注");
		}
		// The button and label are stored as keyed tags on the follow area so its click handler
		// reaches the widgets of its own row, even after the view is recycled and rebound.
		holder.mFousLayout.setTag(R.id.with_fous_bt, holder.mWithFousButton);
		holder.mFousLayout.setTag(R.id.tv_fous_flag, holder.mFousStateTv);
		// Set again on every getView so the captured User is the row's current one.
		holder.mFousLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WithFousButton withFousButton = ((WithFousButton) v
						.getTag(R.id.with_fous_bt));
				TextView textView = ((TextView) v.getTag(R.id.tv_fous_flag));
				focus(withFousButton, textView, info, mRequest);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private CircleImageView mUserHeadImg;
		private WithFousButton mWithFousButton;
		private TextView mNickTv;
		private ImageView mSexImg;
		private TextView mFousStateTv;
		private LinearLayout mFousLayout;
	}

	/**
	 * Skips everything when no user is logged in. A followed user first gets a cancelable
	 * confirmation dialog, and cancleFollow runs only on confirm; otherwise addFollow is sent
	 * right away. The wait dialog is shown before either request and hidden in the callback.
	 */
	private void focus(final WithFousButton v, final TextView fousTv,
			final User info, final Request request) {
		User mLoginUser = Controller.getInstance(mContext).getUser();
		if (mLoginUser != null) {
			ResultCallback<FocusStateResultList> focusCallback = new ResultCallback<FocusStateResultList>() {
				@Override
				public void onCallback(FocusStateResultList result) {
					mContext.hideWaitDialog();
					if (result.isSuccess() && result.getResult_data() != null) {
						FocusState focusState = result.getResult_data();
						String focus_state = focusState.getFocus_state();
						// Writing the state back into the User makes the next bind of this row and
						// the next tap use the new state.
						info.setFocus_state(focus_state);
						int status = StringUtils.toInt(focus_state);
						// Button and label are set from the state the server returns rather than
						// by flipping the old one, so the UI shows whatever the server reports.
						v.changeState(status);
						if(status == 1 || status == 4){
							fousTv.setText("已关注");
						}else{
							fousTv.setText("关注");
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
				Dialog mConfirmDialog = create.createDialog(mContext, v, false);
				mConfirmDialog.show();
			} else {
				mContext.showWaitDialog();
				request.addFollow(info.getUid(), focusCallback);
			}
		}
	}
}
