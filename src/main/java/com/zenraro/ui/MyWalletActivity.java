/*
 * Shows the logged-in user's wallet. initView wires the buttons and reads the cached user from
 * Controller, finishing at once when there is none. Each onResume then fetches fresh details,
 * stores them back into Controller and shows coin, coupon and money. The money value is also
 * parsed into mMoney, which the red-packet dialog receives as its total when the withdraw button
 * is tapped. Other taps open recharge, a customer-service dialog or the claim-record screen.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.dialog.RedPaperDialogFragment;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.User;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.CustomerServiceDialog;
import com.zenraro.wxapi.WXPayEntryActivity;

public class MyWalletActivity extends BaseActivity {


    private Button btn_recharge_wallet;
    private Button btn_recharge_get_money;
    private User mLoginUser;
    private TextView mCoinTv;
    private TextView mTicketTv;
    private TextView txv_phone;
    private TextView mRightTitleTv;
    /**
     * Whole-unit balance taken from the last successful load; it stays 0 until then, so showDialog
     * before the first response passes 0.
     */
    private long mMoney;
    private TextView moneyTv;

    public static void actives(Context mContext) {
        Intent intent = new Intent(mContext, MyWalletActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
    }


    private void initView() {
        setBarTitle("我的钱包");
        setBackClick();

        mRightTitleTv = (TextView) findViewById(R.id.tv_right_title);
        mRightTitleTv.setText("领取记录");
        mRightTitleTv.setOnClickListener(this);

        btn_recharge_wallet = (Button) this.findViewById(R.id.btn_recharge_wallet);
        btn_recharge_get_money = (Button) this.findViewById(R.id.btn_recharge_get_money);
        btn_recharge_wallet.setOnClickListener(this);
        btn_recharge_get_money.setOnClickListener(this);
        mCoinTv = (TextView) findViewById(R.id.tv_mi_coin);
        mTicketTv = (TextView) findViewById(R.id.tv_mi_ticket);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        txv_phone=(TextView)findViewById(R.id.txv_phone);
        txv_phone.setOnClickListener(this);

        mLoginUser = Controller.getInstance(mContext).getUser();
        // Without a signed-in user there is no wallet to show: the user is asked to log in.
        if (mLoginUser == null) {
            ToastUtil.showToast(mContext, R.string.code_1001, Toast.LENGTH_LONG);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps getUserDetailInfo from dereferencing a missing user after initView
        // has called finish().
        if (mLoginUser != null) {
            getUserDetailInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (btn_recharge_wallet == v) {
            WXPayEntryActivity.active(this);
        } else if (btn_recharge_get_money == v) {
            showDialog();
        } else if (txv_phone==v){
            String number="400-0000000";
            new CustomerServiceDialog(mContext,number).show();
        } else if (mRightTitleTv == v) {
            //领取记录
			PaperRecorderActivity.actives(mContext);
        }
    }

    //弹红包dialog
    public void showDialog() {
        RedPaperDialogFragment redPaperDialogFragment = new RedPaperDialogFragment();
        redPaperDialogFragment.setTotalMoneyMoney(mMoney);
        redPaperDialogFragment.show(getFragmentManager(), "redPaper");
    }


	protected void getUserDetailInfo() {
		String uid = mLoginUser.getUid();
		mRequest.loadDetailInfo(uid,
				new ResultCallback<UserResult>() {

					@Override
					public void onCallback(UserResult result) {
						if (result.isSuccess()) {
							User user = result.getResult_data();
							// Storing the fresh user in Controller lets other screens that read
							// getUser see the updated balances.
							Controller
									.getInstance(mContext)
									.setUser(user);
							String coin = user.getCoin();
							String coupon = user.getCoupon();
							String money = user.getMoney();
							// Coin and coupon are shown through splitDecimalToInt, while the money
							// text is shown exactly as the server sent it.
							mCoinTv.setText(StringUtils
									.splitDecimalToInt(coin));
							mTicketTv.setText(StringUtils
									.splitDecimalToInt(coupon));
                            moneyTv.setText(money);

                            String m = StringUtils.splitDecimalToInt(money);

                            // Long.parseLong throws NumberFormatException if the split value is
                            // not a plain integer string, and nothing here catches it.
                            mMoney = Long.parseLong(m);

						} else {
							ToastUtil.showToast(mContext, result.getMsg(mContext),
									Toast.LENGTH_LONG);
						}
					}
				});
	}

}
