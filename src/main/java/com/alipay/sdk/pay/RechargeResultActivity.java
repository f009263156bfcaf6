/*
 * Shows the outcome of a recharge. The caller starts this screen for a result with an order and a
 * result code. onCreate reads both back from the Intent to fill the title bar, the result line
 * and, when an order was passed, its number, amount and description.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.PayOrder;
import com.zenraro.ui.BaseActivity;

/**
 * 充值结果：显示订单（编号、金额、内容）和支付结果。支付宝返回 8000 时结果待确认，
 * 微信支付中断时为支付失败。
 */
public class RechargeResultActivity extends BaseActivity {

	/** 支付结果确认中（支付宝 8000） */
	public static final int RESULT_CONFIRMING = 0;
	/** 支付失败（微信 -1） */
	public static final int RESULT_FAILED = 1;

	/**
	 * active writes these extra keys and onCreate reads them. If only one side changes, onCreate
	 * finds no order and falls back to the confirming result.
	 */
	private static final String EXTRA_ORDER = "order";
	private static final String EXTRA_RESULT = "pay_result";

	/**
	 * Shorthand for a payment whose result is still being confirmed.
	 */
	public static void active(Activity activity, int requestCode, PayOrder order) {
		active(activity, requestCode, order, RESULT_CONFIRMING);
	}

	public static void active(Activity activity, int requestCode, PayOrder order, int payResult) {
		Intent intent = new Intent(activity, RechargeResultActivity.class);
		intent.putExtra(EXTRA_ORDER, order);
		intent.putExtra(EXTRA_RESULT, payResult);
		// The screen is started for a result, so the calling activity gets onActivityResult with
		// requestCode when it finishes.
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_recharge_result);
		setBarTitle(getString(R.string.pay_result_title));
		setBackClick();

		PayOrder order = (PayOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
		// A missing extra falls back to RESULT_CONFIRMING. Any value other than RESULT_FAILED also
		// shows the confirming text.
		int payResult = getIntent().getIntExtra(EXTRA_RESULT, RESULT_CONFIRMING);
		((TextView) findViewById(R.id.tv_pay_result)).setText(payResult == RESULT_FAILED
				? R.string.wx_pay_failed : R.string.pay_result_confirming);
		// Without an order, the three order fields keep whatever text the layout gives them.
		if (order != null) {
			((TextView) findViewById(R.id.tv_order_number)).setText(getString(R.string.pay_result_order_no, order.getOrder_no()));
			((TextView) findViewById(R.id.tv_order_money)).setText(getString(R.string.pay_result_amount, order.getOrder_amount()));
			((TextView) findViewById(R.id.tv_good_info)).setText(order.getOrder_desc());
		}
	}
}
