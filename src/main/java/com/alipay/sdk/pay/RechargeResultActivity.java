package com.alipay.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.PayOrder;
import com.zenraro.ui.BaseActivity;
import com.zenraro.ui.OrderDetailActivity;

/**
 * The outcome of a recharge that did not end in a confirmed payment (state 0: Alipay "8000", WeChat
 * interrupted): the order, the way it was paid (0 Alipay, 1 WeChat), and a link to the order's
 * details, where its final state shows.
 */
public class RechargeResultActivity extends BaseActivity {
    private static final String EXTRA_STATE = "state", EXTRA_ORDER = "order", EXTRA_PAY_TYPE = "pay_type";
    private PayOrder mOrder;
    private View mDetailTv;

    public static void active(Context context, int state, PayOrder order) {
        active(context, state, order, 0);
    }

    public static void active(Context context, int state, PayOrder order, int payType) {
        Intent intent = new Intent(context, RechargeResultActivity.class);
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_ORDER, order);
        intent.putExtra(EXTRA_PAY_TYPE, payType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_result);
        setBackClick();
        setBarTitle(getString(R.string.recharge_result));
        mOrder = (PayOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
        boolean weixin = getIntent().getIntExtra(EXTRA_PAY_TYPE, 0) == 1;
        ((TextView) findViewById(R.id.tv_result)).setText(getString(R.string.recharge_unpaid,
                getString(weixin ? R.string.pay_weixin : R.string.pay_alipay)));
        if (mOrder != null) {
            ((TextView) findViewById(R.id.tv_order)).setText(mOrder.getOrder_desc() + "\n"
                    + mOrder.getOrder_amount() + "\n" + mOrder.getOrder_no());
        }
        mDetailTv = findViewById(R.id.tv_order_detail);
        mDetailTv.setOnClickListener(this);
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mDetailTv && mOrder != null) {
            OrderDetailActivity.actives(mContext, mOrder.getOrder_no());
            finish();
        }
    }
}
