/*
 * Red-packet withdrawal dialog. The user types a whole amount, which is checked against the total
 * set through setTotalMoneyMoney. checkPhone then loads the user's details; if a mobile number
 * exists, checkAlipay loads the payout account and, if one is bound, fills PaperInfo and opens the
 * confirmation screen for a result. A missing phone number or account sends the user to the
 * matching screen instead. mPaperInfo is shared along this chain and filled one step at a time,
 * and a result with request and result code 10 closes the dialog.
 */
package com.zenraro.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.BankInfoResult;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.BankInfo;
import com.zenraro.model.PaperInfo;
import com.zenraro.model.User;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.BindAlipayActivity;
import com.zenraro.ui.CheckPaperInfoAcitivty;
import com.zenraro.ui.PaperRuleActivity;
import com.zenraro.ui.PhoneNumActivity;

public class RedPaperDialogFragment extends DialogFragment implements View.OnClickListener {
	private EditText moneyEt;
	private Context mContext;
	private User mLoginUser;
	private Activity mActivity;
	/**
	 * Amount in fen, set on commit and read later by checkAlipay.
	 */
	private Long mMoney;
	/**
	 * Boxed Long set through setTotalMoneyMoney; if it is still null at commit, the comparison
	 * fails with a NullPointerException on unboxing.
	 */
	private Long totalMoney;
	private PaperInfo mPaperInfo =new PaperInfo();
	
	private Request mRequest;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
		mActivity = getActivity();
		mRequest = Request.getInstance(mContext);
		mLoginUser = Controller.getInstance(mContext).getUser();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(R.style.dialog, R.style.dialog);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.dialog_red_paper, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		moneyEt = (EditText) view.findViewById(R.id.paper_et_money);
		TextView ruleTv = (TextView) view.findViewById(R.id.paper_tv_rule);
		ImageButton commitEt = (ImageButton) view.findViewById(R.id.paper_ib_commit);
		ImageView closeIv = (ImageView) view.findViewById(R.id.paper_iv_close);
		ruleTv.setOnClickListener(this);
		commitEt.setOnClickListener(this);
		closeIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paper_ib_commit:
			String moneyStr = moneyEt.getText().toString().trim();
			// Empty input is rejected with the same message as a zero amount.
			if (StringUtils.isEmpty(moneyStr)) {
				ToastUtil.showToast(mContext, "领取金额不能为0", Toast.LENGTH_LONG);
				return;
			}
			// amount entered in yuan, stored in fen
			mMoney = Long.parseLong(moneyStr) * 100;
			// For example, "5" gives 500 fen. A decimal entry such as "5.5" makes parseLong throw
			// NumberFormatException.
			if (mMoney>0) {
				// Compared in fen, so totalMoney is compared in that same unit.
				if (mMoney>(totalMoney)) {
					ToastUtil.showToast(mContext, "领取的金额超限", Toast.LENGTH_LONG);
					return;
				} 
			}else{
				ToastUtil.showToast(mContext, "领取金额不能为0", Toast.LENGTH_LONG);
				return;
			}
			// All checks passed; the phone check starts the asynchronous chain that leads to
			// checkAlipay.
			checkPhone();
			break;
		case R.id.paper_tv_rule:
			PaperRuleActivity.actives(mContext);
			break;
		case R.id.paper_iv_close:
			dismiss();
			break;

		default:
			break;
		}
	}
	private void checkAlipay() {
		mRequest.getBankInfo(new ResultCallback<BankInfoResult>() {
			
			@Override
			public void onCallback(BankInfoResult result) {
				if (result.isSuccess()) {
					BankInfo bankInfo = result.getResult_data();
					// An account with no card number sends the user to the binding screen, and
					// PaperInfo is not filled.
					if (StringUtils.isEmpty(bankInfo.card_number)) {
						BindAlipayActivity.activies(mContext);
					} else {
						mPaperInfo.account = bankInfo.card_number;
						mPaperInfo.name = bankInfo.card_holder;
						String ratioStr = bankInfo.cash_ratio;
						float ratio = Float.parseFloat(ratioStr);
						// Divides the fen amount by cash_ratio and truncates the result; for
						// example 500 with a ratio of 2.5 gives 200.
						long chaopiao = (long) (mMoney/ratio);
						mPaperInfo.chaopiao = chaopiao+"";
						mPaperInfo.money = mMoney+"";
						// The user's coupon value, turned into an integer string by
						// splitDecimalToInt, minus chaopiao gives the balance to show; for example
						// a coupon of 1000 and chaopiao of 200 give 800.
						String couponStr = StringUtils.splitDecimalToInt(mLoginUser.getCoupon());
						long userCoupon = Long.parseLong(couponStr);
						long currCoupon = userCoupon-chaopiao;
						mPaperInfo.balance = currCoupon+"";
						
						// started by this fragment, so that its onActivityResult gets the result 10 and closes the dialog
						startActivityForResult(new Intent(mActivity, CheckPaperInfoAcitivty.class).putExtra("paperinfo", mPaperInfo), 10);
					}
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}
	
	public void setTotalMoneyMoney(long money) {
		totalMoney = money;
	}

	private void checkPhone() {
		mRequest.loadDetailInfo(mLoginUser.getUid(), new ResultCallback<UserResult>() {
			
			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					User user = result.getResult_data();
					if (StringUtils.isEmpty(user.getMobile())) {
						// Opens the phone screen with request code 10, and checkAlipay does not
						// run on this path.
						PhoneNumActivity.actives(mContext,10);
					}else {
						mPaperInfo.mobile = user.getMobile();
						checkAlipay();
					}
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 10; any other result leaves the dialog open.
		if (requestCode == 10 && resultCode == 10) {
			dismiss();
		}
	}
}
