/*
 * Bottom-anchored gift picker that takes the full display width and 1/2.5 of its height and shows
 * the user's coin and coupon balances. It hosts a GridViewGallery built from the list given to
 * setData. The gallery callbacks record the chosen gift and set or clear the send button's
 * selected state, which onClick checks before sending. A send works out whether it continues a
 * combo and hands the result to onSendGift, which does nothing here. The recharge button closes
 * the dialog and opens the payment screen.
 */
package com.zenraro.gift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.adapter.GiftAdapter;
import com.zenraro.http.Request;
import com.zenraro.model.Gift;
import com.zenraro.model.User;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.ui.BaseActivity;
import com.zenraro.view.GridViewGallery;
import com.zenraro.wxapi.WXPayEntryActivity;

import java.util.List;

public class GiftDialog extends Dialog implements OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

	private View mRootView;
	// The gallery
	private GridViewGallery mGallery;
	// Adapter
	private GiftAdapter mAdapter;
	private Request mRequest;
	private int pageIndex = 0;
	@SuppressWarnings("unused")
	private int offset = 6;
	private String mCurrentGiftId = "";

	private boolean hitCombo;

	private BaseActivity mContext;

	private LinearLayout mLayout;

	private long mCurrentTime;

	private Gift mGift;

	private GridView mGridView;

	private TextView mSendGiftTv;

	private TextView mRechargeTv;

	private TextView mijuanTv;

	private TextView miCoinTv;


	public GiftDialog(BaseActivity context, Request request) {
		super(context, R.style.MyDialogStyleBottom_Gift);
		this.mContext = context;
		this.mRequest = request;
		initView();
		Window window = getWindow();
		WindowManager manager = window.getWindowManager();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = manager.getDefaultDisplay().getWidth();
		// On a display 1920 pixels high the dialog is 768 pixels tall.
		params.height = (int) (manager.getDefaultDisplay().getHeight() / 2.5);
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		setOnShowListener(this);
		setOnDismissListener(this);
	}

	private void initView() {
		mRootView = getLayoutInflater().inflate(R.layout.dialog_gift, null);
		// Alpha 200 of 255 leaves the background slightly see-through.
		mRootView.getBackground().setAlpha(200);
		setContentView(mRootView);

		mSendGiftTv = (TextView) mRootView.findViewById(R.id.btn_send_gift);
		mRechargeTv = (TextView) mRootView.findViewById(R.id.tv_recharge);
		mijuanTv = (TextView) mRootView.findViewById(R.id.tv_mijuan);
		miCoinTv = (TextView) mRootView.findViewById(R.id.tv_mi_coin);

		mSendGiftTv.setOnClickListener(this);
		mRechargeTv.setOnClickListener(this);

		User user = Controller.getInstance(mContext).getUser();
		String coupon = user.getCoupon();
		String coin = user.getCoin();
		// Balances are shown from the user known at construction; refreshData can update them
		// later.
		refreshData(coin, coupon);

	}

	/**
	 * 设置数据
	 *
	 * @param gifts
	 */
	public void setData(List<Gift> gifts) {

		// A null or empty list leaves any existing gallery and the send button as they are.
		if (gifts == null || gifts.isEmpty())
			return;

		mGallery = new GridViewGallery(getContext(), gifts) {
			@Override
			public void onGiftSendBtnStyle() {
				//改变送礼按钮样式
				mSendGiftTv.setSelected(true);
			}

			@Override
			public void reSetSendBtnStyle() {
				mSendGiftTv.setSelected(false);
			}

			@Override
			public void getGift(Gift gift) {

				mGift = gift;
			}
		};
		mSendGiftTv.setSelected(false);
		mLayout = (LinearLayout) findViewById(R.id.ll_gallery);
		mLayout.addView(mGallery);

	}

	public void refreshData(String userCoin, String userCoupon) {
		if (userCoupon == null || userCoin == null){
			return;
		}else{
			// Everything from the last dot on is cut off, so "12.50" shows "12"; a value starting
			// with a dot, such as ".5", is shown unchanged because the index must be above 0.
			if(userCoupon.lastIndexOf(".") > 0){
				mijuanTv.setText(userCoupon.substring(0, userCoupon.lastIndexOf(".")));
			}else{
				mijuanTv.setText(userCoupon);
			}
			if(userCoin.lastIndexOf(".") > 0){
				miCoinTv.setText(userCoin.substring(0, userCoin.lastIndexOf(".")));
			}else{
				miCoinTv.setText(userCoin);
			}
		}
	}

	@Override
	public void onShow(DialogInterface dialog) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void onClick(View v) {
		if (v == mRechargeTv) {
			dismiss();
			WXPayEntryActivity.active(mContext);
		} else if (v == mSendGiftTv && mSendGiftTv.isSelected() && mGift != null) {
			String giftId = mGift.getGid();
			//送礼物连击
			if ("1".equals(mGift.getContinuity())) {
				//判断当前时间与点击送礼物的时间相差是否在连击的范围内
				if (System.currentTimeMillis() - mCurrentTime < (StringUtils.toInt(mGift.getContinuity_max_time()) * 1000)) {
					LogUtils.e("aa", "" + (System.currentTimeMillis() - mCurrentTime));
					mCurrentTime = System.currentTimeMillis();
					hitCombo = true;

				} else {
					hitCombo = false;
					mCurrentTime = System.currentTimeMillis();
				}
			} else {

				hitCombo = false;
				mCurrentTime = System.currentTimeMillis();
			}

			// Switching to another gift cancels the combo even inside the window, so the first
			// send of a newly chosen gift is never a combo.
			if (!mCurrentGiftId.equals(giftId)) {
				mCurrentGiftId = giftId;
				hitCombo = false;
			}
			onSendGift(giftId, mGift, hitCombo);
		}
	}

	protected void onSendGift(String giftId, Gift gift, boolean combo) {

	}

}
