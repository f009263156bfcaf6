/*
 * Binds a phone number to the current user through an SMS code. The verify button checks the
 * number's format, asks the server with checkMobileAndPwd, and only on success requests an SMS
 * with sendSMSToMobile, which starts a 60-second countdown on the button through mHandler. The
 * commit button checks the number and a 4-character code, then calls checkCodeAndSave. On success
 * it writes the number into the app user. It then checks Alipay binding (type 10) or closes (type
 * 20). The phone field is shared between the click handler and the callbacks that fire later.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.BankInfoResult;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.model.BankInfo;
import com.zenraro.model.User;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.tools.Validator;

public class PhoneNumActivity extends BaseActivity {
	private EditText numEt, vertifyEt;
	private ImageView iv_back;
	private Button vertifyBtn, commitBtn;
	private String phone, smsCode;
	
	/**
	 * Message code that mHandler watches for; the one-second step itself uses the literal 1000.
	 */
	private static final int COUNTDOWN = 1000;

	/**
	 * Registration flag sent to both the SMS request and the final save (as a string there).
	 */
	public int is_reg = 3;
	
	/**
	 * What to do after a successful bind: 10 checks Alipay, 20 closes the screen, and any other
	 * value (0 when the extra is missing) stays here.
	 */
	private int mType;
	
	public static void actives(Context context,int type) {
		Intent intent = new Intent(context, PhoneNumActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType=getIntent().getIntExtra("type", 0);
		setContentView(R.layout.activity_bind_phone);
		initView();
	}

	private void initView() {
		//标题栏设置
		setBackClick();
		setBarTitle("绑定手机号");
		((TextView)findViewById(R.id.tv_right_title)).setVisibility(View.GONE);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		numEt = (EditText) findViewById(R.id.phone_et_num);
		vertifyEt = (EditText) findViewById(R.id.phone_et_vertify);
		vertifyBtn = ((Button) findViewById(R.id.phone_btn_vertify));
		commitBtn = (Button) findViewById(R.id.phone_btn_commit);

		vertifyBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == vertifyBtn) {
			// Stored in the field because checkMobleCallback and sendSMSCallback send this same
			// number later.
			phone = numEt.getText().toString().trim();
			if (!Validator.isMobileNum(phone)) {
				Toast.makeText(mContext, R.string.phone_error,
						Toast.LENGTH_LONG).show();
			} else {
				mRequest.checkMobileAndPwd(phone, "", checkMobleCallback);
			}
		} else if (v == commitBtn) { // 确定绑定
			phone = numEt.getText().toString().trim();
			if (!Validator.isMobileNum(phone)) {
				Toast.makeText(mContext, R.string.phone_error,
						Toast.LENGTH_LONG).show();
			} else {
				smsCode = vertifyEt.getText().toString().trim();
				if (TextUtils.isEmpty(smsCode)) {
					ToastUtil.showToast(mContext, "验证码不能为空!", Toast.LENGTH_LONG);
				} else if (smsCode.length() != 4) {
					ToastUtil.showToast(mContext, "验证码必须是4位数字!", Toast.LENGTH_LONG);
				} else {
					checkCodeAndSave();
				}
			}
		}

		else if (v == iv_back) {
			finish();
		}
	}
	/**
	 * 判断手机号码是否已注册
	 */
	private ResultCallback<SimpleResult> checkMobleCallback=new ResultCallback<SimpleResult>() {
		
		@Override
		public void onCallback(SimpleResult result) {
			if(result.isSuccess()){
				//发送短信验证码接口
				mRequest.sendSMSToMobile(phone, is_reg, sendSMSCallback);
			}else{
				// The chain stops here, so the wait dialog is closed on this branch; on success it
				// is closed in sendSMSCallback.
				hideWaitDialog();
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};

	/**
	 * 发送短信验证码
	 */
	private ResultCallback<SimpleResult> sendSMSCallback=new ResultCallback<SimpleResult>() {
		
		@Override
		public void onCallback(SimpleResult result) {
			hideWaitDialog();
			if(result.isSuccess()){
				// The first tick follows at once and lowers time to 59000, so the button shows 59
				// right away.
				mHandler.sendEmptyMessage(COUNTDOWN);
			}else{
				ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
			}
			
		}
	};
	
	/**
	 * Remaining countdown in milliseconds; it is reset to 60000 when it reaches zero, so a later
	 * SMS request counts down in full again.
	 */
	private int time = 60 * 1000;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == COUNTDOWN) {
				time = time - 1000;
				// Each tick subtracts 1000 and posts the next tick one second later while time
				// stays above zero. The button shows 59 down to 1 while disabled, and on the 60th
				// tick it resets and is enabled again.
				if (time > 0) {
					sendEmptyMessageDelayed(COUNTDOWN, 1000);
					vertifyBtn.setText(time / 1000 + "");
					vertifyBtn.setEnabled(false);
				} else {
					time = 60 * 1000;
					vertifyBtn.setText("获取");
					vertifyBtn.setEnabled(true);
				}

			}
		}

	};

	/**
	 * 绑定与保存
	 */
	private void checkCodeAndSave(){
		mRequest.checkCodeAndSave(phone, String.valueOf(is_reg), smsCode, "", "", new ResultCallback<SimpleResult>() {
			
			@Override
			public void onCallback(SimpleResult result) {
				hideWaitDialog();
				if(result.isSuccess()){
					// Updates the mobile on the app's user object and stores it back, so other
					// screens see the bound number.
					User user=DamiTVAPP.getInstance().getUser_2();
					user.setMobile(phone);
					DamiTVAPP.getInstance().setUser(user);
					
					if(mType==10){
						//检查是否有支付宝
						checkAlipay();
					}else if(mType==20){
						finish();
					}
				}else{
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}
	
	/**
	 *  检查是否已绑定支付宝
	 */
	private void checkAlipay(){
		mRequest.getBankInfo(new ResultCallback<BankInfoResult>() {

			@Override
			public void onCallback(BankInfoResult result) {
				if(result.isSuccess()){
					BankInfo bankInfo=result.getResult_data();
					//如果没有绑定支付宝
					if(StringUtils.isEmpty(bankInfo.card_number)){
						BindAlipayActivity.activies(mContext);
						finish();
					}else{
						finish();
					}
				}else{
					// On failure the screen stays open with the server message.
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}
}
