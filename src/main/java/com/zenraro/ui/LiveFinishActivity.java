/*
 * Shows a summary once a broadcast has ended. The current user's avatar and nickname come from
 * Controller, and the duration, likes, viewers and coupon count come from the EndLiveAfterInfo
 * extra. The confirm button opens MainActivity and finishes this screen, and Back is swallowed, so
 * confirm is the only way out shown here.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.model.EndLiveAfterInfo;
import com.zenraro.model.User;
import com.zenraro.tools.ImageUtils;
import com.zenraro.view.CircleImageView;

public class LiveFinishActivity extends BaseActivity {
	private static final String EXTRA_END_LIVE_AFTER_INFO = "endLiveAfterInfo";
	private EndLiveAfterInfo mInfo;
	private CircleImageView mUserHeadIv;
	private TextView mNickTv;
	private TextView mLiveTimeTv;
	private TextView mLiveLikeTv;
	private TextView mLivePeploeTv;
	private TextView mLiveMiJuan;
	private TextView mConfirmTv;
	private ImageView iv_bg;

	/**
	 * The info object goes in as a serializable extra under the key that onCreate reads.
	 */
	public static void actives(Context c, EndLiveAfterInfo info) {
		Intent i = new Intent(c, LiveFinishActivity.class);
		i.putExtra(EXTRA_END_LIVE_AFTER_INFO, info);
		c.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_finish);
		// Null if the extra is missing; initView then leaves the statistic fields unset.
		mInfo = (EndLiveAfterInfo) getIntent().getSerializableExtra(EXTRA_END_LIVE_AFTER_INFO);
		initView();
	}

	private void initView() {
		mUserHeadIv = (CircleImageView) findViewById(R.id.iv_user_head);
		mNickTv = (TextView) findViewById(R.id.tv_nick);
		mLiveTimeTv = (TextView) findViewById(R.id.tv_duration);
		mLiveLikeTv = (TextView) findViewById(R.id.tv_live_like);
		mLivePeploeTv = (TextView) findViewById(R.id.tv_live_peploe);
		mLiveMiJuan = (TextView) findViewById(R.id.tv_live_mi_juan);
		mConfirmTv = (TextView) findViewById(R.id.tv_confirm);
		// Registers this activity as the listener, and the onClick override below handles it; this
		// is the only view registered in this class.
		mConfirmTv.setOnClickListener(this);

		// The user is used without a null check, so a logged-in user is required here.
		User user = Controller.getInstance(mContext).getUser();
		ImageUtils.getImageLoader().displayImage(user.getHead_image_url(), mUserHeadIv);
		mNickTv.setText(user.getNick());
		if (mInfo != null) {
			mLiveTimeTv.setText("直播已结束,时长" + mInfo.getDuration());
			mLiveLikeTv.setText(mInfo.getLikeer() + "个喜欢");
			mLivePeploeTv.setText(mInfo.getViewer() + "个观众");
			// A null or empty coupon value is shown as "0", so the text reads "0潮票" and not "潮票"
			// alone.
			mLiveMiJuan.setText((TextUtils.isEmpty(mInfo.getCoupon()) ? "0" : mInfo.getCoupon()) + "潮票");
		}
	}

	/**
	 * Any click that reaches here opens MainActivity and then finishes this activity, so the
	 * summary does not stay on the back stack.
	 */
	public void onClick(View v) {
		super.onClick(v);
		MainActivity.actives(mContext);
		finish();
	}

	/**
	 * Back is consumed, so it never closes this screen; other keys keep their default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
