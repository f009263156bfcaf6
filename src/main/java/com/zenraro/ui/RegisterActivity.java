/*
 * Collects a phone number, plus a password in registration mode, checks them locally and requests
 * an SMS code before opening RegisteSMSCodeActivity. is_reg comes from the intent and selects the
 * mode: TYPE_REGISTER shows the password field and requires the protocol checkbox, while
 * TYPE_FORGOT_PASSWORD hides the password layout. Registration first calls checkMobileAndPwd, and
 * checkMobleCallback then sends the SMS. Both modes finish in sendSMSCallback, which opens the
 * code screen on success. One wait dialog covers this whole chain.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.config.Constants;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.tools.Validator;

/**
 * 新用户注册
 * 
 */
public class RegisterActivity extends BaseActivity {

	private EditText mPhoneEt,mPwdEt;

	private LinearLayout mPwdLayout;
	
	private Button nextBtn;

	private TextView mNextTv,tv_phone_code;

	private String phone;

	private String pw;

	/**
	 * Defaults to -1 when no extra is given, which shows the "忘记密码" title and skips the
	 * registration branch in onClick.
	 */
	private int is_reg;

	private static final String EXTRA_IS_REG = "is_reg";
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_FORGOT_PASSWORD = 2;

	private CheckBox checkBox;

	private TextView mProtocolTv;
	
	public static void actives(Context context, int is_reg) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra(EXTRA_IS_REG, is_reg);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		is_reg = getIntent().getIntExtra(EXTRA_IS_REG, -1);
		initView();
	}

	private void initView() {
		setBackClick();
		setBarTitle(is_reg == TYPE_REGISTER ? "新用户注册" : "忘记密码");
		mNextTv = (TextView) findViewById(R.id.tv_right_title);
		mNextTv.setVisibility(View.INVISIBLE);
		mPhoneEt = (EditText) findViewById(R.id.et_phone);
		nextBtn = (Button) findViewById(R.id.btn_next);
		nextBtn.setOnClickListener(this);
		mPwdEt = (EditText) findViewById(R.id.et_password);
		checkBox = (CheckBox) findViewById(R.id.cb_protocol);
		mProtocolTv = (TextView) findViewById(R.id.tv_protocol);
		mNextTv.setOnClickListener(this);
		mProtocolTv.setOnClickListener(this);

		tv_phone_code = (TextView) findViewById(R.id.tv_phone_code);
		if (is_reg == TYPE_FORGOT_PASSWORD) {
			// mPwdLayout is only looked up in this mode, so it stays null on the registration
			// path.
			mPwdLayout = (LinearLayout) findViewById(R.id.ll_pwd);
			tv_phone_code.setVisibility(View.GONE);
			mPwdLayout.setVisibility(View.GONE);
		} else {
			tv_phone_code.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == nextBtn) {
			phone = mPhoneEt.getText().toString().trim();
			// The registration checks run in order and stop at the first failure: checkbox, empty
			// phone, phone format, empty password, size from 6 to 30 as measured by
			// StringUtils.calcTextSize, then Validator.isCheckPw.
			if (is_reg == TYPE_REGISTER) {
				if (!checkBox.isChecked()) {
					ToastUtil.showToast(mContext, R.string.agree_regist_protocol, Toast.LENGTH_LONG);
				} else {
					// The password is not trimmed, unlike the phone.
					pw = mPwdEt.getText().toString();
					if (TextUtils.isEmpty(phone)) {
						Toast.makeText(mContext, R.string.phone_not_empty, Toast.LENGTH_LONG).show();
					} else if (!Validator.isMobileNum(phone)) {
						Toast.makeText(mContext, R.string.phone_error, Toast.LENGTH_LONG).show();
					} else if (TextUtils.isEmpty(pw)) {
						Toast.makeText(mContext, R.string.pw_not_empty, Toast.LENGTH_LONG).show();
					} else if (StringUtils.calcTextSize(pw) < 6 || StringUtils.calcTextSize(pw) > 30) {
						Toast.makeText(mContext, R.string.pw_length_err, Toast.LENGTH_LONG).show();
					} else if (!Validator.isCheckPw(pw)) {
						Toast.makeText(mContext, R.string.pw_wrongful, Toast.LENGTH_LONG).show();
					} else {
						showWaitDialog();
						mRequest.checkMobileAndPwd(phone, pw, checkMobleCallback);
					}
				}

			} else {
				// Reset mode checks only the phone format; pw is never assigned here, so the code
				// screen receives null as the password.
				if (!Validator.isMobileNum(phone)) {
					Toast.makeText(mContext, R.string.phone_error, Toast.LENGTH_LONG).show();
				} else {
					showWaitDialog();
					mRequest.sendSMSToMobile(phone, is_reg, sendSMSCallback);
				}
			}

		} else if (v == mProtocolTv) {// 协议详情
			Intent intent = new Intent(mContext, ForumActivity.class);
			// The agreement page is opened in ForumActivity by passing the WAP host path and a
			// title as extras.
			intent.putExtra("url", Constants.WAP_HOST + "/notices/reg_agreement");
			intent.putExtra("title", "注册协议");
			startActivity(intent);
		}

	}

	private ResultCallback<SimpleResult> checkMobleCallback = new ResultCallback<SimpleResult>() {

		@Override
		public void onCallback(SimpleResult rs) {
			if (rs.isSuccess()) {
				// The wait dialog stays up across this second request and is hidden in
				// sendSMSCallback.
				mRequest.sendSMSToMobile(phone, is_reg, sendSMSCallback);
			} else {
				hideWaitDialog();
				ToastUtil.showToast(mContext, rs.getMsg(mContext), Toast.LENGTH_LONG);
			}

		}
	};

	private ResultCallback<SimpleResult> sendSMSCallback = new ResultCallback<SimpleResult>() {

		@Override
		public void onCallback(SimpleResult rs) {
			hideWaitDialog();
			if (rs.isSuccess()) {
				// Passes the mode on so the code screen knows whether to register or to reset the
				// password.
				RegisteSMSCodeActivity.actives(mContext, phone, pw, is_reg);
			} else {
				ToastUtil.showToast(mContext, rs.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};
}
