/*
 * First step of completing a profile. It prefills the avatar and nickname from the logged-in user,
 * tracks the chosen sex in two flags, and lets a picked bitmap replace the avatar. On next, the
 * nickname is checked with the server. Only on success is a new User carrying sex, nickname and
 * avatar path handed to PerfectSecondStepActivity.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.model.User;
import com.zenraro.tools.AnimationUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.BottomDialog;
import com.zenraro.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 完善个人信息
 */
public class PerfectFirstStepActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup mRadioGroup;
	private RadioButton mBoyRb;
	private RadioButton mGirlRb;
	private TextView mNextTv;
	private EditText mNickEt;
	private CircleImageView mUserHeadImg;

	/**
	 * checkBoy and checkGirl keep these two flags opposite; only isBoy is read when the User is
	 * built.
	 */
	private boolean isBoy;
	private boolean isGirl;
	private User loginUser;
	/**
	 * Holds either the logged-in user's avatar URL or, after a picture is picked, the local path
	 * of the saved bitmap. It stays null when neither exists.
	 */
	private String uploadFilePath;

	public static void actives(Context context) {
		Intent intent = new Intent(context, PerfectFirstStepActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_perfect_first_step);
		initView();
	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_sex);
		mRadioGroup.setOnCheckedChangeListener(this);
		mBoyRb = (RadioButton) findViewById(R.id.rb_boy);
		mGirlRb = (RadioButton) findViewById(R.id.rb_girl);
		mUserHeadImg = (CircleImageView) findViewById(R.id.iv_head);
		mNextTv = (TextView) findViewById(R.id.tv_next);
		mNickEt = (EditText) findViewById(R.id.et_nick);

		// Both clicks land in onClick, which calls super.onClick first.
		mNextTv.setOnClickListener(this);
		mUserHeadImg.setOnClickListener(this);

		loginUser = Controller.getInstance(mContext).getUser();
		String headUrl = loginUser.getHead_image_url();
		String nickName = loginUser.getNick();
		if (!TextUtils.isEmpty(headUrl)) {
			uploadFilePath = headUrl;
			ImageLoader.getInstance().displayImage(headUrl, mUserHeadImg,
					ImageUtils.getAvatarOptions());
		}
		if (!TextUtils.isEmpty(nickName)) {
			mNickEt.setText(nickName);
		}

		// Checking the girl button after the listener is attached fires onCheckedChanged, so the
		// flags start with girl true and boy false.
		mGirlRb.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		group.getChildAt(checkedId);
		// Any checked id other than the boy button's is treated as girl.
		if (checkedId == mBoyRb.getId()) {
			checkBoy();
		} else {
			checkGirl();
		}
	}

	private void checkBoy() {
		AnimationUtils.increasePropertyAnimation(mContext, mBoyRb);
		setBoy(true);
		setGirl(false);
		AnimationUtils.OutPropertyAnimation(mContext, mGirlRb);
	}

	private void checkGirl() {
		AnimationUtils.increasePropertyAnimation(mContext, mGirlRb);
		setGirl(true);
		setBoy(false);
		AnimationUtils.OutPropertyAnimation(mContext, mBoyRb);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mNextTv) {
			// The nickname is trimmed first, so an all-space entry counts as empty and never
			// reaches the server.
			final String nickName = mNickEt.getText().toString().trim();
			if (TextUtils.isEmpty(nickName)) {
				ToastUtil.showToast(mContext, "给自己起一个拉轰的昵称吧~",
						Toast.LENGTH_LONG);
			} else {
				showWaitDialog();
				mRequest.checkNickname(null, nickName,
						new ResultCallback<SimpleResult>() {

							@Override
							public void onCallback(SimpleResult result) {
								hideWaitDialog();
								if (result.isSuccess()) {
									User user = new User();
									// Sex is sent as "1" for boy and "0" otherwise.
									user.setSex(isBoy ? "1" : "0");
									user.setNick(nickName);
									user.setHead_image_url(uploadFilePath);
									PerfectSecondStepActivity.actives(mContext,
											user);
								} else {
									ToastUtil.showToast(mContext,
											result.getMsg(mContext),
											Toast.LENGTH_LONG);
								}
							}
						});
			}

		} else if (v == mUserHeadImg) {
			BottomDialog dialog = new BottomDialog(mContext);
			dialog.show();
		}

	}

	@Override
	protected void getBundleInfo(Bitmap bitmap) {
		// The bitmap is always saved under the same name in the app's files directory, so each
		// pick overwrites the last one. uploadFilePath then points at that file instead of any
		// prefilled URL.
		ImageUtils.saveBitmap(getFilesDir(), "user_head_.png", bitmap);
		uploadFilePath = getFilesDir() + File.separator + "user_head_.png";
		mUserHeadImg.setImageBitmap(bitmap);
	}

	public boolean isBoy() {
		return isBoy;
	}

	public void setBoy(boolean isBoy) {
		this.isBoy = isBoy;
	}

	public boolean isGirl() {
		return isGirl;
	}

	public void setGirl(boolean isGirl) {
		this.isGirl = isGirl;
	}

}
