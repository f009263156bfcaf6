/*
 * Receives WeChat payment results. The api object inherited from RechargeActivity parses each
 * launching or new intent and calls onResp, which shows a toast for the result and then closes
 * this screen or opens the recharge result screen.
 */
package com.zenraro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.pay.RechargeResultActivity;
import com.zenraro.R;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.RechargeActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付通知回调类
 */
public class WXPayEntryActivity extends RechargeActivity implements
		IWXAPIEventHandler {

	/**
	 * Both helpers open this screen directly, the second one expecting a result under reqCode.
	 */
	public static void active(Activity activity) {
		Intent intent = new Intent(activity, WXPayEntryActivity.class);
		activity.startActivity(intent);
	}

	public static void active(Activity activity, int reqCode) {
		Intent intent = new Intent(activity, WXPayEntryActivity.class);
		activity.startActivityForResult(intent, reqCode);
	}

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private static final int WX_PAY = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Stored first so that getIntent later returns the latest intent, not the launching one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode + ",errMsg="
				+ resp.errStr);

		// 5: pay response
		if (resp.getType() == 5) {
			// Success toasts and finishes; failure toasts and opens the result screen with the
			// current mOrder; cancel only toasts and stays open; any other code does nothing.
			switch (resp.errCode) {
			case 0:// 正常操作
				ToastUtil.showToast(this, R.string.wx_pay_successful, Toast.LENGTH_SHORT);
				finish();
				break;
			case -1:// 中断
				ToastUtil.showToast(this, R.string.wx_pay_failed, Toast.LENGTH_SHORT);
				RechargeResultActivity.active(this, 0, mOrder, 1);
				break;
			case -2:// 用户取消
				ToastUtil.showToast(this, R.string.wx_pay_cancel, Toast.LENGTH_SHORT);
				break;
			}
		}
	}
}
