/*
 * Collects a payment account holder's name and account number and rejects either one being empty.
 * It then asks the user to confirm in a dialog and, on confirmation, submits both through
 * mRequest.addBankInfo. The screen closes when the server reports success; otherwise it shows the
 * server's message and stays open so the entries can be corrected.
 */
package com.zenraro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;

//绑定支付宝账号
public class BindAlipayActivity extends BaseActivity {

    private TextView nameTv,accountTv;
    private Button commitBtn;
    private String name;
    private String account;

    /**
     * Launches this screen from any context without extras.
     */
    public static void activies(Context context) {
        Intent intent = new Intent(context, BindAlipayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        initView();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first.
        super.onClick(v);
        if (v == commitBtn){
            account = accountTv.getText().toString();
            name = nameTv.getText().toString();
            // The name is checked before the account, so at most one toast appears per tap.
            if (StringUtils.isEmpty(name)){
                ToastUtil.showToast(mContext,"姓名不能为空",Toast.LENGTH_LONG);
            }else if (StringUtils.isEmpty(account)){
                ToastUtil.showToast(mContext,"账号不能为空",Toast.LENGTH_LONG);
            }else {
                showDialog();
            }
        }
    }

    private void initView() {
        setBackClick();
        setBarTitle("绑定支付宝");
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        accountTv = (TextView) findViewById(R.id.alipay__tv_account);
        nameTv = (TextView) findViewById(R.id.alipay__tv_user_name);
        commitBtn = (Button) findViewById(R.id.alipay__btn_commit);
        // The activity is the shared click listener; onClick tells the commit button apart by
        // identity.
        commitBtn.setOnClickListener(this);
    }
    
    private void showDialog(){
        // The values read in onClick are kept in fields, so the confirm callback submits exactly
        // what was validated.
        YSXDialogFragment alertDialog = new YSXDialogFragment.Builder(mContext)
                .setTitle("温馨提示")
                .setContent("请确定你的支付宝账号是否正确")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 支付宝账号保存
                        mRequest.addBankInfo(name, account, new ResultCallback<SimpleResult>() {
                            @Override
                            public void onCallback(SimpleResult result) {
                                // On failure, the entered values remain in place for another
                                // attempt.
                                if (result.isSuccess()) {
                                    finish();
                                } else {
                                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .create();
        // The builder's fragment only produces a plain Dialog here, and that dialog is shown
        // directly rather than through a FragmentManager.
        Dialog dialog = alertDialog.createDialog(mContext,null,false);
        dialog.show();
    }
}
