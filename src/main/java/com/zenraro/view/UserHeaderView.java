/*
 * Builds the header of a user page: avatar, nickname, expandable signature, up count, top buttons
 * and a three-tab navigation bar, and turns their clicks into HeaderCallBack calls. initView
 * inflates the layout, looks up the child views, builds a SyncNavigationBar from the parallel
 * label and id arrays, adds it to the navigation container and selects the first tab. isMySelf
 * switches between the own-profile and visitor button sets. setData fills in the user fields.
 * onClick dispatches clicks by view reference or by navigation id.
 */
package com.zenraro.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.ui.VerifiedAnchorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserHeaderView extends LinearLayout implements View.OnClickListener {

	private LinearLayout mLlNavigation;
	private TextView mBtnLeftTop;
	private ImageButton mBtnEdit;
	private ImageButton mBtnSetting;
	private CircleImageView mIvUserIcon;
	private TextView mTvUserName;
	private TextViewStretch mTvSignature;
	private TextView mTvFollowed;
	private TextView mTvEnterLiving;
	private TextView mTvFirstAttr;
	private TextView mTvSecondAttr;
	private TextView mTvUpNum;
	private HeaderCallBack mCallBack;
	private boolean isSelf;
	private SyncNavigationBar mNavigationBar;
	private User mUser;
	/**
	 * Tab labels, paired by index with the view ids in ids; both arrays go to SyncNavigationBar,
	 * and onClick maps ids[0] and ids[1] to positions 0 and 1.
	 */
	private int[] resources = new int[] { R.string.video, R.string.album,
			R.string.info };
	private final int ids[] = { R.id.navigation_bar_1, R.id.navigation_bar_2,
			R.id.navigation_bar_3 };

	private int resId = R.drawable.selector_user_navigation_bar;
	private int colorId = R.drawable.navigation_bar_text_color;

	public UserHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public UserHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UserHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.user_center_header, this);

		mLlNavigation = (LinearLayout) findViewById(R.id.ll_info_navigation);

		mBtnLeftTop = (TextView) findViewById(R.id.ibtn_left_top);
		mBtnEdit = (ImageButton) findViewById(R.id.ibtn_edit);
		mBtnSetting = (ImageButton) findViewById(R.id.ibtn_setting);
		mIvUserIcon = (CircleImageView) findViewById(R.id.iv_user_icon);
		mTvUserName = (TextView) findViewById(R.id.tv_anchor_name);
		mTvSignature = (TextViewStretch) findViewById(R.id.tv_anchor_signature);
		// TextViewStretch only stores this flag in its isFromAnchorPage field.
		mTvSignature.setTextGravity(true);
		mTvFollowed = (TextView) findViewById(R.id.tv_follow);
		mTvFollowed.setOnClickListener(this);
		mTvEnterLiving = (TextView) findViewById(R.id.tv_enter_room);
		mTvFirstAttr = (TextView) findViewById(R.id.tv_anchor_first_attr);
		mTvSecondAttr = (TextView) findViewById(R.id.tv_anchor_last_attr);
		mTvUpNum = (TextView) findViewById(R.id.tv_num_of_up);
		mNavigationBar = new SyncNavigationBar(context, resId, colorId, resources, ids);
		// This view is given to the bar as its listener, so tab clicks reach onClick, where they
		// are matched by view id.
		mNavigationBar.setOnClickListener(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		mLlNavigation.addView(mNavigationBar.getNavigationBar(), params);

		mBtnLeftTop.setOnClickListener(this);
		mBtnEdit.setOnClickListener(this);
		mBtnSetting.setOnClickListener(this);

		// Selects the first tab by its view id, so the header starts on position 0.
		mNavigationBar.check(ids[0]);
	}

	/**
	 * With true, the left button becomes the purse entry with its icon and 5dp padding, the edit
	 * and setting buttons show, and the follow and living texts are replaced. With false, the
	 * setting button gets the more-menu icon and edit is hidden, while the left button and texts
	 * keep whatever they already had, so calling true and then false does not restore them.
	 */
	public void isMySelf(boolean b) {
		isSelf = b;
		if (isSelf) {
			mBtnLeftTop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_purse, 0, 0,	0);
			mBtnLeftTop.setCompoundDrawablePadding(AndroidUtils.dip2px(getContext(), 5));
			mBtnLeftTop.setText(R.string.user_purse);

			mBtnEdit.setVisibility(View.VISIBLE);
			mBtnSetting.setVisibility(View.VISIBLE);

			mTvFollowed.setText("认证");
			mTvEnterLiving.setText("联盟频道");
		} else {
			mBtnSetting.setImageResource(R.drawable.icon_menu_more);
			mBtnEdit.setVisibility(View.GONE);
			mBtnSetting.setVisibility(View.VISIBLE);
		}
	}

	public void setCallBack(HeaderCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * user must not be null, because its getters are called directly. An empty or null head image
	 * URL falls back to the default head drawable; otherwise ImageLoader loads the URL with the
	 * avatar options. The signature goes through TextViewStretch.setText, which decides after
	 * layout whether its toggle shows.
	 */
	public void setData(User user) {
		mUser = user;
		mTvUserName.setText(mUser.getNick());
		mTvSignature.setText(mUser.getSignature());
		mTvUpNum.setText(mUser.getUp_count());

		if (!TextUtils.isEmpty(mUser.getHead_image_url())) {
			ImageLoader.getInstance().displayImage(mUser.getHead_image_url(),mIvUserIcon,ImageUtils.getAvatarOptions());
		} else {
			mIvUserIcon.setImageResource(R.drawable.ic_head);
		}
	}

	/**
	 * Order matters: the three buttons are matched by reference first, then the first two tabs by
	 * id, then the follow text. Any other view that reaches here, including the third tab, is
	 * reported as navigation position 2. The follow text opens VerifiedAnchorActivity directly
	 * without the callback, and every other branch does nothing when no callback is set.
	 */
	@Override
	public void onClick(View v) {
		if (v == mBtnLeftTop) {
			if (mCallBack != null) {
				mCallBack.btnLeftTopClick();
			}
		} else if (v == mBtnEdit) {
			if (mCallBack != null) {
				mCallBack.btnEditClick();
			}
		} else if (v == mBtnSetting) {
			if (mCallBack != null) {
				mCallBack.btnSettingClick();
			}
		} else if (ids[0] == v.getId()) {
			if (mCallBack != null) {
				mCallBack.btnNavigationClick(0);
			}
		} else if (ids[1] == v.getId()) {
			if (mCallBack != null) {
				mCallBack.btnNavigationClick(1);
			}
		} else if (v == mTvFollowed) {
			VerifiedAnchorActivity.actives(getContext());
		} else {
			if (mCallBack != null) {
				mCallBack.btnNavigationClick(2);
			}
		}
	}

	/**
	 * Implemented by the host page; btnNavigationClick receives 0, 1 or 2.
	 */
	public interface HeaderCallBack {

		void btnLeftTopClick();

		void btnSettingClick();

		void btnEditClick();

		void btnNavigationClick(int position);
	}

}
