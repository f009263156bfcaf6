/*
 * Shows the details of a paper-ticket exchange passed in as a serialized PaperInfo, and submits an
 * exchange of its money amount through the shared request object. A successful submit sets result
 * code 10 for the caller that used activies and closes the screen. A failure shows the server's
 * message and leaves the screen open for another try. The call icon opens a customer service
 * dialog.
 */
package com.zenraro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.model.PaperInfo;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.CustomerServiceDialog;

/**
 * 类描述：核对纸票兑换信息
 */
public class CheckPaperInfoAcitivty extends BaseActivity {
    private PaperInfo paperinfo;
    private TextView accountTv, balanceTv, chaopiaoTv, mobileTv, nameTv, rmbTv;

    private ImageView callIv;
    private TextView commitBtn;


    /**
     * The extra key must match the one read in onCreate; the caller gets the outcome in
     * onActivityResult under the given request code.
     */
    public static void activies(Activity context, PaperInfo paperinfo, int reqeustCode) {
        Intent intent = new Intent(context, CheckPaperInfoAcitivty.class);
        intent.putExtra("paperinfo", paperinfo);
        context.startActivityForResult(intent, reqeustCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paperinfo = (PaperInfo) getIntent().getSerializableExtra("paperinfo");
        // initView needs the inflated layout and initDate needs the views it looks up, so these
        // three steps must stay in this order.
        setContentView(R.layout.activity_paper_commit);
        initView();
        initDate();
    }

    /**
     * 初始化界面数据
     */
    private void initDate() {
        accountTv.setText(paperinfo.account);
        balanceTv.setText(paperinfo.balance);
        chaopiaoTv.setText(paperinfo.chaopiao);
        mobileTv.setText(paperinfo.mobile);
        nameTv.setText(paperinfo.name);
        rmbTv.setText(paperinfo.money);

    }

    private void initView() {
        setBackClick();
        setBarTitle("核对信息");
        TextView tvRight = ((TextView) findViewById(R.id.tv_right_title));
        tvRight.setVisibility(View.GONE);
        accountTv = (TextView) findViewById(R.id.paper_tv_account);
        balanceTv = (TextView) findViewById(R.id.paper_tv_balance);
        chaopiaoTv = (TextView) findViewById(R.id.paper_tv_chaopiao);
        mobileTv = (TextView) findViewById(R.id.paper_tv_mobile);
        nameTv = (TextView) findViewById(R.id.paper_tv_name);
        rmbTv = (TextView) findViewById(R.id.paper_tv_rmb);


        callIv = (ImageView) findViewById(R.id.paper_iv_call);

        commitBtn = (TextView) findViewById(R.id.paper_btn_commit);
        commitBtn.setOnClickListener(this);
        callIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == commitBtn) {

            commit();

        } else if (v == callIv) {

            String phoneNumber = "400-0000000";

            new CustomerServiceDialog(this, phoneNumber).show();

        }
    }

    /**
     * 提交申请
     */
    private void commit() {
        // Only the money field of PaperInfo goes into the request; the other fields are only shown
        // for checking.
        mRequest.exchangeYb(paperinfo.money, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    ToastUtil.showToast(mContext, "提交成功", Toast.LENGTH_LONG);
                    // Code 10 is set only on success, and before finish, so the starting activity
                    // receives it.
                    setResult(10);
                    finish();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }

            }
        });
    }
}
