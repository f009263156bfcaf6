/*
 * Shows one red-packet withdrawal record. actives passes the record id as the "id" extra, onCreate
 * binds the views and requests the record, and on success initData copies the record's fields into
 * the rows. Both timestamps go through getDateString, which picks a relative or an absolute form
 * depending on how far the time lies before now.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.PaperDetailResult;
import com.zenraro.model.PaperDetail;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PaperDetailActivity extends BaseActivity {

	private TextView idTv;
	private TextView accountTv;
	private TextView moneyTv;
	private TextView numTv;
	private TextView payTimeTv;
	private TextView phoneTv;
	private TextView receiverTv;
	private TextView statusTv;
	private TextView statusTv1;
	private TextView ticketTv;
	private TextView timeTv;
	private TextView titleTv;

	public static void actives(Context context, String id) {
		Intent intent = new Intent(context, PaperDetailActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		String id = getIntent().getStringExtra("id");
		setContentView(R.layout.activity_paper_order_detail);
		initView();
		// The request starts after initView so that the callback can fill the bound views. A
		// failed response only shows a long toast with the server message.
		mRequest.exchangeRecord(id, new ResultCallback<PaperDetailResult>() {
			@Override
			public void onCallback(PaperDetailResult result) {
				if (result.isSuccess()) {
					PaperDetail data = result.getResult_data();
					initData(data);
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext),
							Toast.LENGTH_LONG);
				}
			}
		});
	}

	private void initView() {
		setBarTitle("订单详情");
		setBackClick();
		TextView aa = (TextView) findViewById(R.id.tv_right_title);
		aa.setVisibility(View.GONE);
		idTv = (TextView) findViewById(R.id.paper_order_tv_id);
		accountTv = (TextView) findViewById(R.id.paper_order_tv_account);
		moneyTv = (TextView) findViewById(R.id.paper_order_tv_money);
		numTv = (TextView) findViewById(R.id.paper_order_tv_num);
		payTimeTv = (TextView) findViewById(R.id.paper_order_tv_pay_time);
		phoneTv = (TextView) findViewById(R.id.paper_order_tv_phone);
		receiverTv = (TextView) findViewById(R.id.paper_order_tv_receiver);
		statusTv = (TextView) findViewById(R.id.paper_order_tv_status);
		statusTv1 = (TextView) findViewById(R.id.paper_order_tv_status_1);
		timeTv = (TextView) findViewById(R.id.paper_order_tv_time);
		titleTv = (TextView) findViewById(R.id.paper_order_tv_title);
		ticketTv = (TextView) findViewById(R.id.paper_order_tv_ticket);
	}

	private void initData(PaperDetail detail) {
		idTv.setText(detail.order_no);
		accountTv.setText(detail.card_number);
		// change_money appears three times: with a leading minus as the debit, plain as the
		// amount, and inside the title. For example, "50" gives "-50元", "50元" and a title
		// containing 50.
		moneyTv.setText("-" + detail.change_money + "元");
		numTv.setText(detail.change_money + "元");
		titleTv.setText("申请领取" + detail.change_money + "元红包");
		payTimeTv.setText(getDateString(StringUtils.toLong(detail.update_time)));
		timeTv.setText(getDateString(StringUtils.toLong(detail.add_time)));
		// Status "1", "2" and "4" set the same label on both status views. Any other value leaves
		// both views with their layout text.
		if ("1".equals(detail.status)) {
			statusTv.setText("处理中");
			statusTv1.setText("处理中");
		} else if ("2".equals(detail.status)) {
			statusTv.setText("支付成功");
			statusTv1.setText("支付成功");
		} else if ("4".equals(detail.status)) {
			statusTv.setText("支付失败");
			statusTv1.setText("支付失败");
		}
		phoneTv.setText(detail.mobile);
		ticketTv.setText(detail.yb);
		receiverTv.setText(detail.card_holder);
	}

	/**
	 * Returns "" for 0. Values up to Integer.MAX_VALUE are read as seconds, so 1500000000 becomes
	 * 1500000000000 ms; larger values are taken as milliseconds.
	 */
	public static String getDateString(long time) {
		String expTime = "";
		if (time == 0) {
			return expTime;
		}
		// values that fit in an int are taken as seconds
		if (time <= Integer.MAX_VALUE) {
			time = time * 1000;
		}
		long cCurTime = System.currentTimeMillis();
		// cExpiredTime is how long ago the time was. A time in the future gives a negative gap,
		// which falls into the first branch.
		long cExpiredTime = cCurTime - time;
		if (cExpiredTime < 60 * 1000) {
			expTime = "刚刚";
		} else if (cExpiredTime < 60 * 60 * 1000) {
			// A gap under an hour is formatted as a UTC instant, so the mm field reads the gap's
			// whole minutes with no zone offset. For example, 300000 ms gives "05分钟前", which the
			// leading-zero trim turns into "5分钟前".
			SimpleDateFormat format = new SimpleDateFormat("mm分钟前");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			expTime = format.format(cExpiredTime);
			if (expTime.startsWith("0")) {
				expTime = expTime.substring(1);
			}

		} else if (StringUtils.isToday(time, cCurTime)) {
			SimpleDateFormat format = new SimpleDateFormat("今天HH:mm");
			expTime = format.format(time);
		} else if (StringUtils.isThisYear(time, cCurTime)) {
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
			expTime = format.format(time);
			format = new SimpleDateFormat("HH:mm");
			expTime += format.format(time);
		} else {
			expTime = DateUtil.formatDate(time, "yyyy-MM-dd HH:mm");
		}

		return expTime;
	}

}
