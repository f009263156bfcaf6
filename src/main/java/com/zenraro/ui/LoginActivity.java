/*
 * Signs a user in with username and password. Both the login button and the keyboard's Go action
 * call login(), which validates the trimmed fields and sends a request with type "1" and an empty
 * openid; mUserCallback handles the answer. On success the returned user is stored through
 * application.setUser, and the activity finishes with result code 10. Errors show a toast chosen
 * by result code.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.User;
import com.zenraro.tools.ToastUtil;

public class LoginActivity extends BaseActivity implements TextView.OnEditorActionListener{
	private TextView mRegisterTv;
	private TextView mForgetPasswordTv;
	private EditText mUserNameEt;
	private EditText mPassWordEt;
	private Button mLoginBtn;
	
	private final static int ERROR_USER_ALREADY_FORBIDDEN = 1102;
	private String userName;
	private String pw;
	protected String open_id;
	
	public static void actives(Context context) {
		Intent mIntent = new Intent(context, LoginActivity.class);
		context.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		initView();
	}
	
	private void initView() {
		setBarTitle("登录");
		setBackClick();
		mRegisterTv = (TextView)findViewById(R.id.tv_right_title);
		// Hidden, so only the login button and the forgot-password link respond to taps.
		mRegisterTv.setVisibility(View.GONE);
		mUserNameEt = (EditText)findViewById(R.id.et_login_username);
		mPassWordEt = (EditText)findViewById(R.id.et_login_password);
		mPassWordEt.setOnEditorActionListener(this);
		mLoginBtn = (Button)findViewById(R.id.btn_login);
		mForgetPasswordTv = (TextView)findViewById(R.id.tv_forget_password);
		
		mForgetPasswordTv.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v == mLoginBtn) {
			login();
		}else if (v == mRegisterTv) {
			// Register and forgot-password both open RegisterActivity, passing 1 and 2
			// respectively.
			RegisterActivity.actives(mContext, 1);
		}else if (v == mForgetPasswordTv) {
			RegisterActivity.actives(mContext, 2);
		}
	}

	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			login();
			break;
		}
		// Returning false lets the editor also run its own handling of the action.
		return false;
	}


	private ResultCallback<UserResult> mUserCallback = new ResultCallback<UserResult>() {

		@Override
		public void onCallback(UserResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				User u = result.getUser();
				if(u != null){
					// The typed password and name are written onto the returned user before it is
					// stored. If the user is null, nothing happens and the screen stays open.
					u.setUserpwd(pw);
					u.setUsername(userName);
					application.setUser(u);
					setResult(10);
					finish();
				}
			} else if (result.isNetworkErr()) {
				ToastUtil.showToast(mContext, R.string.not_active_network,
						Toast.LENGTH_SHORT);
			} else if (result.getResult_code() == 1029) {
				ToastUtil.showToast(mContext, R.string.account_and_pw_not_exist, Toast.LENGTH_SHORT);
			} else if (result.getResult_code() == ERROR_USER_ALREADY_FORBIDDEN) {
				ToastUtil.showToast(mContext, "你的账号已被禁用，可通过官方微信与我们联系", Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};

	private void login() {
		userName = mUserNameEt.getText().toString().trim();
		pw = mPassWordEt.getText().toString().trim();
		// Both fields are trimmed before this check, so input made only of spaces counts as empty.
		if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(pw)){
			ToastUtil.showToast(mContext, "用户名或密码不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		showWaitDialog();
		User user = new User();
		user.setUsername(userName);
		user.setUserpwd(pw);
		user.setType("1");
		user.setOpenid("");
		mRequest.login(user,mUserCallback);
	}

}
