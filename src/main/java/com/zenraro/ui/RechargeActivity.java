/*
 * Lets the logged-in user top up a coin balance. It loads recharge types, each with its price
 * items, into two grids, creates an order on the server for the chosen price, and hands that order
 * to Alipay or WeChat payment. A confirm click goes through the createOrder callback into
 * checkPayment. From there the Alipay path builds an AlipayInfo, has the server return a pay
 * string in sign, and runs PayTask on a background thread whose result comes back through
 * mHandler. The WeChat path fetches prepay data and sends a PayReq. mOrder, mPayId and both
 * adapters are shared between these asynchronous callbacks.
 */
package com.zenraro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.RechargeResultActivity;
import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.adapter.PaymentAdapter;
import com.zenraro.config.Constants;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.OrderResult;
import com.zenraro.http.rs.RechargeTypeResultList;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.http.rs.UserResult;
import com.zenraro.http.rs.WxPayInfoResult;
import com.zenraro.model.AlipayInfo;
import com.zenraro.model.PayOrder;
import com.zenraro.model.PayPriceOption;
import com.zenraro.model.PayResult;
import com.zenraro.model.RechargeType;
import com.zenraro.model.User;
import com.zenraro.model.WXPayInfo;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.CustomerServiceDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class RechargeActivity extends BaseActivity implements
		View.OnClickListener,PaymentAdapter.PaymentCallBack {

	/**
	 * Compared against RechargeType.getIdentifier() to choose the payment path in onClick and
	 * checkPayment.
	 */
	private static final String ALIPAY = "alipay";
	private static final String WX_PAY = "weixinpay";
	private GridView mGvPaymentMethodOption;
	private ImageView mBackImg;
	private TextView mRechargeRecordTv;
	private GridView mGridViewPriceOption;
	private PaymentAdapter mPriceAdapter;

	private TextView mCustomServiceTv;
	
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String SELLER = "seller@shop.example";
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	private static final String EXTRA_OPTION ="EXTRA_ORDER";
	private static final int TURN_TO_PAY = 1;
	private User mLoginUser;
	private TextView mCoinTv;
	private Button mBtnConfirmOrder;
	public IWXAPI api;

	
	/**
	 * Starts as ALIPAY and is overwritten from the selected payment type on every confirm click,
	 * before the order is created.
	 */
	private String mPayId = ALIPAY;

	/**
	 * The caller gets RESULT_OK only when Alipay reports status 9000, because the handler sets it
	 * before finishing.
	 */
	public static void active(Activity context,int requestCode) {
		Intent intent = new Intent(context, RechargeActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_recharge);
		// The same registered api instance is used for the install and version checks in onClick
		// and for sending the PayReq in getWXPayInfo.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		
		initView();
		initData();
	}

	private void initView() {
		mBackImg = (ImageView) findViewById(R.id.iv_back);
		mBackImg.setOnClickListener(this);
		mRechargeRecordTv = (TextView) findViewById(R.id.tv_recharge_record);
		mRechargeRecordTv.setOnClickListener(this);
		setBackClick();
		
		mCustomServiceTv = (TextView) findViewById(R.id.tv_custom_service);
		mCustomServiceTv.setText(Html.fromHtml("充值遇到问题可咨询<u><font color='#ff497c'>isplay客服</font></u>"));
		mCustomServiceTv.setOnClickListener(this);
		
		mBtnConfirmOrder = (Button) findViewById(R.id.btn_confirm_order);
		mBtnConfirmOrder.setOnClickListener(this);
		
		mGvPaymentMethodOption = (GridView) findViewById(R.id.gv_payment_method_option);
		mGridViewPriceOption = (GridView) findViewById(R.id.gv_price_option);
		
		// getUserDetailInfo reads this user's uid, so initView has to run before initData in
		// onCreate.
		mLoginUser =Controller.getInstance(mContext).getUser();
		mCoinTv = (TextView) findViewById(R.id.tv_pay_yb_balance);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Confirm validates both grid selections and, for WeChat, app availability. Each failed
		// check toasts and returns before any wait dialog is shown or order is created.
		if (v==mBtnConfirmOrder) {
			
			RechargeType rt = (RechargeType) mPaymentAdapter.getCurrentSelectViewData();
			if (rt==null) {
				ToastUtil.showToast(this, R.string.pay_choose_paytype, Toast.LENGTH_LONG);
				return ;
			}
			mPayId = rt.getIdentifier();
			
			PayPriceOption option = (PayPriceOption) mPriceAdapter.getCurrentSelectViewData();
			if (option==null) {
				ToastUtil.showToast(this, R.string.pay_choose_recharge_amount,Toast.LENGTH_LONG);
				return ;
			}
			
			// WeChat needs the app installed and reporting API support, and then a minimum API
			// level. Each level gets its own toast.
			if (WX_PAY.endsWith(mPayId)) {
				boolean isPaySupported = api.isWXAppInstalled()&&api.isWXAppSupportAPI();
				if (!isPaySupported) {
					ToastUtil.showToast(mContext, R.string.wx_app_not_install, Toast.LENGTH_SHORT);
					return ;
				}else{
					// minimum WeChat API level that supports payment
					 isPaySupported = api.getWXAppSupportAPI() >= 570425345;
					if (!isPaySupported) {
						ToastUtil.showToast(mContext, R.string.wx_app_without_paying,Toast.LENGTH_SHORT);
						return ;
					}
				}
			}
			
			// The wait dialog is hidden when order creation fails, in pay() for the Alipay path,
			// or when the WeChat info callback arrives.
			showWaitDialog();
			mRequest.createOrder(option.getId(), new ResultCallback<OrderResult>() {
				@Override
				public void onCallback(OrderResult result) {
					if (result.isSuccess()) {
						// Kept in a field because checkPayment, pay, getOrderInfo's caller and the
						// handler's 8000 branch all read it after this callback returns.
						mOrder = result.getResult_data();
						mOrder.setOrder_desc(getString(R.string.pay_price_desc,option.getPrice(),option.getProduct_desc()));
						checkPayment(v);
					}else {
						if (result.isNetworkErr()) {
							ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_LONG);
							hideWaitDialog();
						}else {
							ToastUtil.showToast(mContext, "生成订单失败", Toast.LENGTH_LONG);
							hideWaitDialog();
						}
					}
				}
			});
		}else if (v==mRechargeRecordTv) {
			RechargeRecordActivity.actives(mContext);
		}else if (v==mCustomServiceTv) {
			String phoneNumber = "400-000-0000";
			CustomerServiceDialog dialog = new CustomerServiceDialog(this, phoneNumber);
			dialog.show();
		}else if (v==mBackImg) {
			finish();
		}
	}

	private void checkPayment(View v) {
		// Any identifier that is neither ALIPAY nor matched by the WX_PAY test falls back to the
		// Alipay flow.
		if (ALIPAY.equals(mPayId)) {
			pay(v);
		}else if(WX_PAY.endsWith(mPayId)){
			getWXPayInfo(mOrder.getOrder_no());
		}
		else{
			pay(v);
		}
	}
	

	private void initData() {
		getUserDetailInfo();
		
		final View tipView = findViewById(R.id.ll_tip_view);
		tipView.findViewById(R.id.progressBar1);
		TextView tipTv = (TextView) tipView.findViewById(R.id.tv_tip);
		// The server returns recharge types, each carrying the price items shown in the second
		// grid. The tip view is hidden only by a successful result.
		mRequest.loadPriceOption(new ResultCallback<RechargeTypeResultList>() {
			@Override
			public void onCallback(RechargeTypeResultList result) {
				if (result.isSuccess()) {
					tipView.setVisibility(View.GONE);
					final ArrayList<RechargeType> options = (ArrayList<RechargeType>) result.getResult_data();
					
					mPaymentAdapter = new PaymentAdapter(mContext);
					mPaymentAdapter.setCallback(RechargeActivity.this);
					mPaymentAdapter.addRechargeData(options);
					mGvPaymentMethodOption.setAdapter(mPaymentAdapter);
					// After 300 ms, the price grid is filled from the adapter's current payment
					// selection, or from the first returned type if nothing is selected yet.
					mGvPaymentMethodOption.postDelayed(new Runnable() {
						@Override
						public void run() {
							RechargeType rt = (RechargeType) mPaymentAdapter.getCurrentSelectViewData();
							if (rt==null) {
								rt = options.get(0);
							}
							setPriceData(rt);
						}
					}, 300);
					
				}
			}
			
		});
		tipView.setVisibility(View.VISIBLE);
		
	}
	
	private PaymentAdapter mPaymentAdapter;
	public PayOrder mOrder;
	
	/**
	 * Refreshes the user from the server and stores it in Controller so the shared user holds the
	 * new coin balance. The balance is shown through StringUtils.splitDecimalToInt.
	 */
	protected void getUserDetailInfo() {
		String uid = mLoginUser.getUid();
		mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() { 
			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					User user = result.getResult_data();
					Controller.getInstance(mContext).setUser(user);
					String coin = user.getCoin();
					mCoinTv.setText(StringUtils.splitDecimalToInt(coin));
				}else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
				
			}
		});
		
		
	}

	/**
	 * A fresh adapter is created on every call, so any chosen price is cleared whenever the
	 * payment type changes.
	 */
	private void setPriceData(RechargeType data) {
		mPriceAdapter = new PaymentAdapter(mContext);
		mGridViewPriceOption.setAdapter(mPriceAdapter);
		mPriceAdapter.addPriceData(data.getItems());
		mPriceAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Every PayReq field except packageValue is copied from the server's prepay response.
	 * packageValue is the fixed value "Sign=WXPay".
	 */
	private void getWXPayInfo(String order_no) {
		mRequest.loadWeixinOrderInfo(order_no, new ResultCallback<WxPayInfoResult>() {
			@Override
			public void onCallback(WxPayInfoResult result) {
				hideWaitDialog();
				if (result.isSuccess()) {
					WXPayInfo info = result.getResult_data();
					PayReq req = new PayReq();
					req.appId = info.getAppid();
					req.partnerId = info.getPartnerid();
					req.prepayId = info.getPrepayid();
					req.sign = info.getSign();
					req.nonceStr= info.getNoncestr();
					req.timeStamp= info.getTimestamp();
					req.packageValue = "Sign=WXPay";
					api.sendReq(req);
				}else {
					if (result.isNetworkErr()) {
						ToastUtil.showToast(mContext,R.string.not_active_network,Toast.LENGTH_SHORT);
					}else {
						ToastUtil.showToast(mContext, result.getMsg(mContext),Toast.LENGTH_SHORT);
					}
				}
			}
		}); 
	}
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created on the main thread, so the Alipay result posted from the pay thread is handled where
	 * UI calls are allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RechargeActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
					
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为“8000”则代表可能会处理失败
					RechargeResultActivity.active(RechargeActivity.this, 0,mOrder);
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Toast.makeText(RechargeActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(RechargeActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	
	/**
	 * The server turns the AlipayInfo fields into the signed pay string returned in result_data.
	 * PayTask.pay blocks, so it runs on its own thread.
	 */
	public void sign(final AlipayInfo info) {
		mRequest.returnAlipayInfo(info, new ResultCallback<SimpleResult>() {
				
			@Override
			public void onCallback(SimpleResult result) {
				if (result.isSuccess()) {
					final String payInfo = result.getResult_data();
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(RechargeActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo);
							
							LogUtils.d("xx", "pay result="+result);

							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};

					// 必须异步调用
					Thread payThread = new Thread(payRunnable);
					payThread.setPriority(Thread.MAX_PRIORITY);
					payThread.start();
				}
				
			}
		});
		
	}

	/**
	 * Hides the wait dialog before the signing request, so no dialog is shown while the server
	 * signs or while Alipay runs.
	 */
	public void pay(View v) {
		hideWaitDialog();
		
		String order_no = mOrder.getOrder_no();
		// Subject and body are fixed texts; the amount comes from the order the server created.
		AlipayInfo orderInfo = getOrderInfo(order_no, "玩潮币", "玩潮币充值", mOrder.getOrder_amount());
		LogUtils.d("xx", "pay orderInfo="+orderInfo);
		sign(orderInfo);
	}

	/**
	 * Fills the Alipay request parameters. notify_url points at WAP_HOST so the server receives
	 * Alipay's payment notification for this out_trade_no.
	 */
	public AlipayInfo getOrderInfo(String tradeNo, String subject, String body,
			String price) {
		AlipayInfo info = new AlipayInfo();
		info.partner = PARTNER;
		info.seller_id = SELLER;
		info.out_trade_no = tradeNo;
		info.subject = subject;
		info.body = body;
		info.total_fee = price;
		info.notify_url = Constants.WAP_HOST+"/payment_notify/alipay";
		info.service = "mobile.securitypay.pay";
		info.payment_type = "1";
		info._input_charset = "utf-8";
		// 未付款交易的超时时间
		info.it_b_pay = "30m";
		return info;

	}

	/**
	 * Called by the payment adapter when another payment type is picked; the price grid is rebuilt
	 * for that type's items.
	 */
	@Override
	public void refreshPrice(RechargeType type) {
		setPriceData(type);
	}
}
