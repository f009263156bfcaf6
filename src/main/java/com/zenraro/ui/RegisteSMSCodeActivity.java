/*
 * Verifies the SMS code sent to a phone number, then either registers and logs in a new user or
 * moves on to the password reset screen. The previous screen has already sent the SMS, so onCreate
 * starts a 60-second countdown that keeps the resend button disabled. Tapping next validates the
 * code and dispatches on is_reg: 1 calls checkCodeAndSave, whose success triggers a login handled
 * by mUserCallback; any other value calls checkCode. The fields phone, passwrod, smsCode and
 * is_reg are shared by all of these callbacks.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.User;
import com.zenraro.tools.ToastUtil;

/**
 * 注册手工验证码
 * 
 */
public class RegisteSMSCodeActivity extends BaseActivity {

	private static String EXTRA_PHONE = "phone";
	private static String EXTRA_PASSWORD = "passwrod";
	private static String EXTRA_IS_REG = "is_reg";

	private TextView mPhoneInfoTv;
	private Button nextBtn;
	private Button mSmsCodeBtn;
	private EditText mSmsCodeEt;
	private String phone;
	private String smsCode;
	private String passwrod;
	private int is_reg;
	private TextView mNextTv;
	/**
	 * Created and started in onCreate and restarted on each resend tap, so it must exist before
	 * any click or callback can reach it.
	 */
	private MyCountDown myCountDown;
	private long timeCount = 60000;
	private long intervalTime = 1000;
	private static final int ERROR_USER_ALREADY_FORBIDDEN = 1102;

	/**
	 * Starts this screen with the phone, the password and the mode flag; the flag equal to 1
	 * selects the registration path, and any other value selects password reset.
	 */
	public static void actives(Context context, String phone, String passwrod, int is_reg) {
		Intent intent = new Intent(context, RegisteSMSCodeActivity.class);
		intent.putExtra(EXTRA_PHONE, phone);
		intent.putExtra(EXTRA_PASSWORD, passwrod);
		intent.putExtra(EXTRA_IS_REG, is_reg);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe_sms_code);
		phone = getIntent().getStringExtra(EXTRA_PHONE);
		passwrod = getIntent().getStringExtra(EXTRA_PASSWORD);
		// A missing extra gives -1, which takes the reset path because only 1 means registration.
		is_reg = getIntent().getIntExtra(EXTRA_IS_REG, -1);
		initView();

		// Starts at once because the caller only opens this screen after the first SMS request
		// succeeded.
		myCountDown = new MyCountDown(timeCount, intervalTime);
		myCountDown.start();
	}

	private void initView() {

		setBackClick();
		setBarTitle(is_reg == 1 ? "新用户注册" : "重置密码");
		mNextTv = (TextView) findViewById(R.id.tv_right_title);
		mNextTv.setVisibility(View.INVISIBLE);
		mNextTv.setOnClickListener(this);

		mPhoneInfoTv = (TextView) findViewById(R.id.tv_phone_info);

		nextBtn = (Button) findViewById(R.id.btn_next);
		nextBtn.setOnClickListener(this);

		mPhoneInfoTv.setText("已发送验证码到" + phone);
		mSmsCodeEt = (EditText) findViewById(R.id.et_sms_code);

		mSmsCodeBtn = (Button) findViewById(R.id.btn_sms_code);

		mSmsCodeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == nextBtn) {
			smsCode = mSmsCodeEt.getText().toString().trim();
			if (TextUtils.isEmpty(smsCode)) {
				ToastUtil.showToast(mContext, "验证码不能为空!", Toast.LENGTH_LONG);
			} else if (smsCode.length() != 4) {
				ToastUtil.showToast(mContext, "验证码必须是4位数字!", Toast.LENGTH_LONG);
			} else {
				// The dialog is hidden in the checkCode or checkCodeAndSave callback.
				showWaitDialog();
				if (is_reg == 1) {
					checkCodeAndSave();
				} else {
					checkCode();
				}
			}

		} else if (v == mSmsCodeBtn) {
			// 发送验证码
			myCountDown.start();
			mRequest.sendSMSToMobile(phone, is_reg, sendSMSCallback);

		}
	}

	private ResultCallback<SimpleResult> sendSMSCallback = new ResultCallback<SimpleResult>() {

		@Override
		public void onCallback(SimpleResult rs) {
			// On failure, calling onFinish directly re-enables the button and cancels the timer,
			// so the user can retry without waiting the full minute.
			if (!rs.isSuccess()) {
				ToastUtil.showToast(mContext, rs.getMsg(mContext), Toast.LENGTH_LONG);

				if (myCountDown != null) {
					myCountDown.onFinish();
				}
			}
		}
	};

	private class MyCountDown extends CountDownTimer {

		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long l) {
			// Shows whole seconds left, truncated: 59999 ms remaining gives 59999 / 1000 = 59,
			// shown as "59s".
			mSmsCodeBtn.setText(l / 1000 + "s");
			mSmsCodeBtn.setEnabled(false);
		}

		@Override
		public void onFinish() {
			mSmsCodeBtn.setEnabled(true);
			mSmsCodeBtn.setText("获取验证码");
			// Cancelling here also stops the timer when onFinish is called by hand from
			// sendSMSCallback, not only when the time runs out.
			myCountDown.cancel();

		}
	}

	/**
	 * 检查验证码
	 */
	public void checkCode() {
		mRequest.checkSMSCode(phone, smsCode, new ResultCallback<SimpleResult>() {
			@Override
			public void onCallback(SimpleResult rs) {
				hideWaitDialog();
				if (rs.isSuccess()) {
					// The verified code is passed on together with the phone for the reset step.
					ResetPasswordActivity.actives(mContext, phone, smsCode);
				} else {
					ToastUtil.showToast(mContext, rs.getMsg(mContext), Toast.LENGTH_LONG);
				}

			}
		});
	}

	/**
	 * 检查验证码及注册
	 */
	private void checkCodeAndSave() {
		// is_reg is always 1 on this path, so "1" is sent as the mode string.
		mRequest
				.checkCodeAndSave(phone, String.valueOf(is_reg), smsCode, passwrod, "", new ResultCallback<SimpleResult>() {

					@Override
					public void onCallback(SimpleResult result) {
						hideWaitDialog();
						if (result.isSuccess()) {
							ToastUtil.showToast(mContext, "注册成功", Toast.LENGTH_LONG);
							User user = new User();
							user.setUsername(phone);
							user.setUserpwd(passwrod);
							// A successful registration logs in at once with the same phone and
							// password, and mUserCallback handles the outcome.
							mRequest.login(user, mUserCallback);

						} else {
							ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
						}
					}
				});

	}

	private ResultCallback<UserResult> mUserCallback = new ResultCallback<UserResult>() {

		@Override
		public void onCallback(UserResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {// 登录成功
				User u = result.getUser();
				// The password and phone are copied onto the returned user before it is stored in
				// the application, so the stored user carries the credentials used to log in.
				u.setUserpwd(passwrod);
				u.setUsername(phone);
				application.setUser(u);
				FirstUserActivity.actives(mContext, u);
				finish();
			} else if (result.isNetworkErr()) {// 网络异常有提示框
				ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
			} else if (result.getResult_code() == 1029) {// 账号或密码不存在
				ToastUtil.showToast(mContext, R.string.account_and_pw_not_exist, Toast.LENGTH_SHORT);
			} else if (result.getResult_code() == ERROR_USER_ALREADY_FORBIDDEN) {// 用户被禁止
				ToastUtil.showToast(mContext, "你的账号已被禁用，可通过官方微信与我们联系", Toast.LENGTH_SHORT);
			} else { // 弹登录失败的消息提示
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks from updating the button after the screen is gone.
		myCountDown.cancel();
	}
}
