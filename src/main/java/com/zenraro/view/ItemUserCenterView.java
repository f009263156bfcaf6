/*
 * Profile header for a user, built in one of two layouts. The other-user layout adds a background
 * image and a money label, the own layout adds an edit-profile link, and fields found only in the
 * other layout stay null. setData must run before any click, because the handlers read mUser.
 * Clicks open activities, show dialogs or send a check-in through the shared Request, and
 * setCheckinStatus redraws the check-in icon both from user data and after a successful check-in.
 * The back, avatar, edit and go-home actions cast the Context to Activity, so it must be one.
 */
package com.zenraro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.fragment.UserCenterFragment;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.CheckinResult;
import com.zenraro.http.rs.VerifiedAnchorResult;
import com.zenraro.model.Checkin;
import com.zenraro.model.Tag;
import com.zenraro.model.User;
import com.zenraro.model.VerifiedAnchor;
import com.zenraro.tools.AddressUtils;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.FastBlurUtil;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.FriendSendActivity;
import com.zenraro.ui.MainActivity;
import com.zenraro.ui.MyMessageActivity;
import com.zenraro.ui.ReportActivity;
import com.zenraro.ui.UserDataActivity;
import com.zenraro.ui.UserFocusOrFansListActivity;
import com.zenraro.xmpp.XmppHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ItemUserCenterView extends RelativeLayout implements
		View.OnClickListener {

	private ImageView mBackImg;
	private ImageView mMoreImg;
	private ImageView mSexImg;
	private ImageView iv_msg;
	private TextView mSignInTv;
	private User mUser;
	private Context mContext;
	private CircleImageView mAvatar;
	/**
	 * Chooses the layout in createView and is fixed at construction.
	 */
	private boolean isOther;
	private TextView txv_wc_no;
	private ImageView bgIv;
	/**
	 * Whether setData was given the signed-in user; this decides what an avatar click does.
	 */
	private boolean mIsMyself;
	private TextView txv_other_momey;

	private ImageView imgv_mymessage;
	private TextView userInfoTv;
	private LinearLayout llt_focus;
	private LinearLayout llt_fans;
	private TextView mNickTv;
	private TextView mTagTv;
	private TextView mAddressTv;
	private TextView mSignatureTv;
	private TextView mFocusTv;
	private TextView mFansTv;
	private ImageView iv_famous;

	/**
	 * Supplied by the owner and used for the check-in and verification calls.
	 */
	private Request mRequest;
	private View otherView;
	public ItemUserCenterView(Context context, Request request, boolean isOther) {
		super(context);
		mContext = context;
		mRequest = request;
		this.isOther = isOther;
		createView();

	}

	/**
	 * The views looked up after the if/else must exist in both layouts; iv_bg, txv_other_momey and
	 * tv_userinfo_edit are each found in only one of them.
	 */
	public void createView() {

		if (isOther) {
			LayoutInflater.from(mContext).inflate(
					R.layout.item_user_center_other, this, true);
			bgIv = (ImageView) findViewById(R.id.iv_bg);
			txv_other_momey = (TextView) findViewById(R.id.txv_other_momey);
		} else {
			LayoutInflater.from(mContext).inflate(R.layout.item_user_center,
					this, true);
			userInfoTv = (TextView) findViewById(R.id.tv_userinfo_edit);
			userInfoTv.setOnClickListener(this);
		}
		mAvatar = (CircleImageView) findViewById(R.id.ic_avatar);
		mNickTv = (TextView) findViewById(R.id.tv_nick);
		mTagTv = (TextView) findViewById(R.id.tv_tag);
		mAddressTv = (TextView) findViewById(R.id.tv_address);
		mSignatureTv = (TextView) findViewById(R.id.tv_signature);
		mSignInTv = (TextView) findViewById(R.id.tv_sign_in);
		mSexImg = (ImageView) findViewById(R.id.iv_sex);
		iv_msg = (ImageView) findViewById(R.id.iv_msg);
		mFansTv = (TextView) findViewById(R.id.tv_fans);
		mFocusTv = (TextView) findViewById(R.id.tv_focus);
		mBackImg = (ImageView) findViewById(R.id.iv_back);
		mMoreImg = (ImageView) findViewById(R.id.iv_more);
		txv_wc_no = (TextView) findViewById(R.id.txv_wc_no);
		imgv_mymessage = (ImageView) findViewById(R.id.imgv_mymessage);
		llt_focus = (LinearLayout) findViewById(R.id.llt_focus);
		llt_fans = (LinearLayout) findViewById(R.id.llt_fans);
		


		mBackImg.setOnClickListener(this);
		mMoreImg.setOnClickListener(this);
		mAvatar.setOnClickListener(this);
		mSignInTv.setOnClickListener(this);
		iv_msg.setOnClickListener(this);
		llt_focus.setOnClickListener(this);
		llt_fans.setOnClickListener(this);

	}

	/**
	 * Looks up image_url in the image loader's disk cache, and any exception is swallowed and
	 * treated as no file. A cached file is decoded and blurred with radius 5 before display;
	 * otherwise the default icon is shown.
	 */
	private void setBg(ImageView view, String image_url) {
		File file = null;
		try {
			file = ImageUtils.getImageLoader().getDiskCache().get(image_url);
		} catch (Exception e) {
		}
		if (file != null && file.exists()) {
			String path = file.getPath();
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			Bitmap blurBitmap = FastBlurUtil.toBlur(bitmap, 5);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setImageBitmap(blurBitmap);
		} else {
			view.setImageResource(R.drawable.icon_default);
		}
	}

	/**
	 * user must be non-null. Empty fan and follow counts show "0", an empty area shows a
	 * placeholder string, and the verification request is only sent when the verified flag is "1".
	 */
	public void setData(User user, boolean isMyself) {
		mIsMyself = isMyself;
		mUser = user;
		String nick = user.getNick();
		String signature = user.getSignature();
		String head_image_url = user.getHead_image_url();
		// 显示用户名
		mNickTv.setText(nick);
		// 显示签名
		mSignatureTv.setText(signature);
		// 加载头像
		ImageLoader.getInstance().displayImage(head_image_url, mAvatar,
				ImageUtils.getAvatarOptions());

		mAvatar.setBorderWidth(AndroidUtils.dip2px(mContext, 2));
		mAvatar.setBorderColor(Color.WHITE);
		mAvatar.setHaveBorder(true);
		// 设置性别
		mSexImg.setImageResource(StringUtils.toInt(user.getSex()) == 1 ? R.drawable.icon_male
				: R.drawable.icon_female);

		AddressUtils addressUtils = new AddressUtils();

		String address = Controller.getInstance(mContext).getUserArea(mUser);
		mAddressTv.setText(TextUtils.isEmpty(address) ? getResources()
				.getString(R.string.string_nor_address) : address);

		mFansTv.setText(TextUtils.isEmpty(user.getF_count()) ? "0" : user
				.getF_count());

		mFocusTv.setText(TextUtils.isEmpty(user.getW_count()) ? "0" : user
				.getW_count());

		// 标签
		ArrayList<Tag> tag_list = user.getTag_list();
		// Tags are shown only when there are exactly two, joined by a space; null or any other
		// count shows 未知.
		if (tag_list != null && tag_list.size() == 2) {
			mTagTv.setText(tag_list.get(0).getName() + " "
					+ tag_list.get(1).getName());
		} else {
			mTagTv.setText("未知");
		}

		// StringUtils.toInt converts the state text, and only 1 selects the signed icon in
		// setCheckinStatus.
		int checkin_state = StringUtils.toInt(user.getCheckin_state());
		setCheckinStatus(checkin_state);

		// For another user, the back and more buttons appear and the sign-in and message icons are
		// hidden.
		if (!isMyself) {
			mBackImg.setVisibility(View.VISIBLE);
			mMoreImg.setVisibility(View.VISIBLE);
			mSignInTv.setVisibility(View.GONE);
			iv_msg.setVisibility(View.GONE);

			// This view is null in the own layout, so only the other-user layout shows the coupon.
			if (txv_other_momey != null) {
				int tempMoney = 0;
				if (mUser.getCoupon() != null) {
					// Takes the whole part of the coupon text. "12.50" has its last dot at index
					// 2, so "12" is parsed to 12; "30" parses directly; a null coupon shows 0.
					// Text with a dot at index 0, or with non-digits, makes Integer.valueOf throw
					// NumberFormatException.
					if (mUser.getCoupon().lastIndexOf(".") > 0) {
						tempMoney = Integer.valueOf(mUser.getCoupon()
								.substring(0, mUser.getCoupon().lastIndexOf(".")));
					} else {
						tempMoney = Integer.valueOf(mUser.getCoupon());
					}
				}

				txv_other_momey.setText(tempMoney + "");
			}
		}

		txv_wc_no.setText(user.getUid());

		// 校验是否是认证主播
		if (user.getVerified_anchor() != null
				&& user.getVerified_anchor().equals("1")) {
			// The result arrives asynchronously in verifiedCallback.
			mRequest.checkVerified(user.getUid(), verifiedCallback);
		}

	}

	/**
	 * Shows the back button and hides sign-in, overriding what setData chose.
	 */
	public void setShowHide() {
		mBackImg.setVisibility(View.VISIBLE);
		mSignInTv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by identity. userInfoTv is null in the other layout, so that
		// branch can only match in the own layout.
		if (v == mAvatar) {
			if (mIsMyself) {
				// Your own avatar opens profile editing for a result with
				// REQUEST_CODE_REFRESH_DATE, which the hosting activity receives; another user's
				// avatar opens an enlarged image instead.
				UserDataActivity.actives(((Activity) mContext), mUser,
						UserCenterFragment.REQUEST_CODE_REFRESH_DATE);
			} else {
				ShowBigAvatarDialog showBigAvatarDialog = new ShowBigAvatarDialog(
						mContext);
				showBigAvatarDialog.showDialog(mUser.getHead_image_url());
			}
		} else if (v == mSignInTv) {
			// On success the server's tip is shown and the icon switches to signed without
			// reloading the user. On failure the result's message is shown and the icon stays as
			// it was.
			mRequest.checkin(new ResultCallback<CheckinResult>() {
				@Override
				public void onCallback(CheckinResult result) {
					if (result.isSuccess()) {
						Checkin checkin = result.getResult_data();
						String tip = checkin.getTip();
						ToastUtil.showToast(mContext, tip, Toast.LENGTH_LONG);
						setCheckinStatus(1);						
					} else {
						ToastUtil.showToast(mContext, result.getMsg(mContext),
								Toast.LENGTH_LONG);
					}
				}
			});

		} else if (v == iv_msg) {
			MyMessageActivity.actives(mContext);
		} else if (v == mBackImg) {
			((Activity) mContext).finish();
		} else if (v == mMoreImg) {
			showMoreDialog();
		} else if (v == llt_fans) {
			// false lists the fans and true, below, lists the followed users, both for the
			// displayed user.
			UserFocusOrFansListActivity.active(mContext, mUser.getUid(), false);
		} else if (v == llt_focus) {
			UserFocusOrFansListActivity.active(mContext, mUser.getUid(), true);
		} else if (v == userInfoTv) {
			UserDataActivity.actives(((Activity) mContext), mUser,
					UserCenterFragment.REQUEST_CODE_REFRESH_DATE);
		}
	}

	/**
	 * Picks the signed icon for state 1 and the unsigned icon for any other value.
	 */
	private void setCheckinStatus(int checkin_state) {
		Drawable d = getResources().getDrawable(checkin_state == 1 ? R.drawable.ic_already_sign : R.drawable.ic_nor_sign);
		
        //这一步必须要做,否则不会显示.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
       
        // setCompoundDrawables draws the drawable with the bounds set above as they are; without
        // those bounds it would have zero size.
        mSignInTv.setCompoundDrawables(d, null, null, null);
        mSignInTv.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));
	}

	/**
	 * Offers report, friend, go-home and cancel actions, and each handler dismisses the dialog.
	 */
	private void showMoreDialog() {
		View moreView = LayoutInflater.from(mContext).inflate(
				R.layout.view_more, null);
		final GeneralDialog dialog = new GeneralDialog(mContext, moreView);

		dialog.show();

		final TextView reportTv = (TextView) moreView
				.findViewById(R.id.tv_report);
		final TextView friendTv = (TextView) moreView
				.findViewById(R.id.tv_add_friend);
		final TextView goHomeTv = (TextView) moreView
				.findViewById(R.id.tv_go_home);
		final TextView canelTv = (TextView) moreView.findViewById(R.id.tv_canel);
		canelTv.setTextColor(getResources().getColor(R.color.theme_color));

		reportTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reportTv.setTextColor(getResources().getColor(
						R.color.theme_color));
				ReportActivity.active(mContext, mUser.getUid(),
						ReportActivity.TypeEnum.USER.getType());
				dialog.dismiss();
			}
		});

		final String uid = mUser.getUid();
		// Friend status is read once, when the dialog opens. The click handler uses this snapshot,
		// so it sets both the label and whether a click deletes the friend or opens the
		// friend-request screen.
		final boolean friend = XmppHandler.getInstance(null).isFriend(uid);
		if (friend) {
			friendTv.setText("解除好友");
		} else {
			friendTv.setText("加好友");
		}

		friendTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (friend) {
					showDeleteDialog(uid);
				} else {
					FriendSendActivity.actives(mContext, mUser.getUid());
				}
				dialog.dismiss();
			}
		});

		goHomeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goHomeTv.setTextColor(getResources().getColor(
						R.color.theme_color));
				Intent intent = new Intent(mContext, MainActivity.class);
				// CLEAR_TOP returns to an existing MainActivity by removing the activities above
				// it, and this activity is then finished as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
				dialog.dismiss();
			}
		});

		canelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				canelTv.setTextColor(getResources().getColor(
						R.color.theme_color));
				dialog.dismiss();
			}
		});
	}

	/**
	 * The button set through setCancelStr carries the label 确定 and runs the deletion; the one set
	 * through setConfirmStr carries 取消, and its listener is empty.
	 */
	public void showDeleteDialog(final String uid) {
		YSXDialogFragment yDialog = new YSXDialogFragment.Builder(mContext)
				.setContent("确认删除好友").setConfirmStr("取消")
				.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View btnconfirm) {

					}
				}).setCancelStr("确定")
				.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View btnCancel) {
						XmppHandler.getInstance(null).deleteFriend(uid);
					}
				}).create();
		Dialog dialog = yDialog.createDialog(mContext, null, false);
		dialog.show();
	}

	private ResultCallback<VerifiedAnchorResult> verifiedCallback = new ResultCallback<VerifiedAnchorResult>() {
		@Override
		public void onCallback(VerifiedAnchorResult result) {
			if (result.isSuccess()) {
				VerifiedAnchor result_data = result.getResult_data();
				if (result_data != null) {
					if (result_data.getVerified_anchor().equals("1")) {
					}
				}
			}
		}
	};
}
