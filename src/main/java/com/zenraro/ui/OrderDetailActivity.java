/*
 * Shows one recharge order. onCreate reads the order id that actives put in the launching intent,
 * binds the views, and then requests the order detail. The callback fills every row. initView must
 * run before initData starts the request, because the callback writes straight into the bound
 * views. Each row is built as HTML, with a grey label and a dark value.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.OrderDetailResult;
import com.zenraro.model.OrderRecord;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

	/**
	 * Intent extra key that actives writes and onCreate reads back; both sides must use this key,
	 * or orderId comes back null.
	 */
	private final static String EXTRA_ORDER_ID = "order_id";
	// 充值状态
	private TextView mStatuTv;
	// 玩币数量
	private TextView mYbCountTv;
	// 订单编号
	private TextView mOrderNumberTv;
	// 订单金额
	private TextView mOrderMoneyTv;
	// 商品信息
	private TextView mGoodInfoTv;
	// 支付方式
	private TextView mPlayWayTv;
	// 支付结果
	private TextView mPlayResultTv;
	// 交易时间
	private TextView mPlayTimeTv;

	private String orderId;
	
	// 标题
	private TextView tv_right_title;

	public static void actives(Context context, String order_id) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra(EXTRA_ORDER_ID, order_id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_order_detail);
		orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
		initView();
		initData();
	}

	private void initView() {
		setBarTitle("充值详情");
		setBackClick();
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		tv_right_title.setVisibility(View.GONE);
		mStatuTv = (TextView) findViewById(R.id.tv_statu);
		mYbCountTv = (TextView) findViewById(R.id.tv_yb_count);
		mOrderNumberTv = (TextView) findViewById(R.id.tv_order_number);
		mOrderMoneyTv = (TextView) findViewById(R.id.tv_order_money);
		mGoodInfoTv = (TextView) findViewById(R.id.tv_good_info);
		mPlayWayTv = (TextView) findViewById(R.id.tv_play_way);
		mPlayResultTv = (TextView) findViewById(R.id.tv_play_result);
		mPlayTimeTv = (TextView) findViewById(R.id.tv_play_time);
	}

	private void initData() {
		// The wait dialog opens before the request and is hidden first thing in the callback, on
		// success and on failure alike.
		showWaitDialog();
		mRequest.loadOrderDetail(orderId, new ResultCallback<OrderDetailResult>() {

			@Override
			public void onCallback(OrderDetailResult result) {
				hideWaitDialog();
				String statuText = "";
				if (result.isSuccess()) {
					OrderRecord orderRecord = result.getResult_data();
					// Status arrives as a string and goes through StringUtils.toInt. Code 1 maps
					// to the success label, 2 to the pending label, and any other value to the
					// unpaid label.
					int status = StringUtils.toInt(orderRecord.getStatus());
					if (status == 1) {
						statuText = "充值成功";
					} else if (status == 2) {
						statuText = "待确认";
					} else {
						statuText = "未支付";
					}
					mStatuTv.setText(statuText);

					String get_mb_number = orderRecord.getGet_number();
					String mb = "";
					// An empty count shows as "0" in the count row, so "" gives mb "0". The
					// goods-info row below still concatenates the raw get_mb_number.
					if (TextUtils.isEmpty(get_mb_number)) {
						mb = "0";
					} else {
						mb = get_mb_number;
					}
					mYbCountTv.setText(getString(R.string.mb_count, mb));

					// The &nbsp; entities keep the gap between label and value, because HTML
					// collapses ordinary spaces.
					mOrderNumberTv.setText(Html
							.fromHtml("<font color='#B4B4B4'>订单编号</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
									+ orderRecord.getOrder_no() + "</font>"));
					mOrderMoneyTv.setText(Html
							.fromHtml("<font color='#B4B4B4'>订单金额</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
									+ orderRecord.getOrder_amount() + "元</font>"));

					// Both amounts fall back to 0 when the field is empty. A non-empty value that
					// is not numeric makes Double.parseDouble throw NumberFormatException inside
					// this callback.
					double additional_yb = 0;
					double amount_yb = 0;
					if (TextUtils.isEmpty(orderRecord.getAdditional_yb())) {
						additional_yb = 0;
					} else {
						additional_yb = Double.parseDouble(orderRecord
								.getAdditional_yb());
					}
					if (TextUtils.isEmpty(get_mb_number)) {
						amount_yb = 0;
					} else {
						amount_yb = Double.parseDouble(get_mb_number);
					}
					double other_yb = amount_yb - additional_yb;
					mGoodInfoTv
							.setText(Html
									.fromHtml("<font color='#B4B4B4'>商品信息</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
											+ orderRecord.getOrder_amount()
											+ "元" + "购买" + get_mb_number + "玩潮币</font>"));

					String payMentType = TextUtils.isEmpty(orderRecord
							.getPayment_type()) ? "" : orderRecord
							.getPayment_type();
					mPlayWayTv
							.setText(Html
									.fromHtml("<font color='#B4B4B4'>支付方式</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
											+ payMentType + "</font>"));
					// The payment-result row reuses the same status code but maps it through
					// palyResult, whose label for code 1 differs from the status line's.
					mPlayResultTv
							.setText(Html
									.fromHtml("<font color='#B4B4B4'>支付结果</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
											+ palyResult(StringUtils
													.toInt(orderRecord
															.getStatus()))
											+ "</font>"));
					// payment_time goes through StringUtils.toLong and is printed down to the
					// second, under the order-time label.
					String dataTime = DateUtil.formatDate(
							StringUtils.toLong(orderRecord.getPayment_time()),
							"yyyy-MM-dd HH:mm:ss");
					mPlayTimeTv
							.setText(Html
									.fromHtml("<font color='#B4B4B4'>订单时间</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
											+ dataTime + "</font>"));
				} else {
					// On failure only a long toast with the server message appears, and the rows
					// keep their layout text.
					ToastUtil.showToast(mContext, result.getMsg(mContext),
							Toast.LENGTH_LONG);
				}

			}
		});
	}

	/**
	 * Maps a status code to the payment-result label: 1 gives the completed label, 2 the pending
	 * label, and anything else the unpaid label.
	 */
	private String palyResult(int status) {
		String result = "";
		if (status == 1) {
			result = "支付完成";
		} else if (status == 2) {
			result = "待确认";
		} else {
			result = "未支付";
		}
		return result;
	}

}
