/*
 * Lets a user set a new password using a phone number and SMS code obtained earlier, which arrive
 * as intent extras written by actives and read in onCreate. The screen reuses the registration
 * layout: it hides the code view, turns the phone field into the new-password field and relabels
 * the password field as the confirmation. Tapping the title-bar confirm text runs the input checks
 * in order and sends phone, code and password to the server only when all of them pass. On success
 * the user is taken to the welcome screen and this screen closes.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.tools.Validator;

public class ResetPasswordActivity extends BaseActivity {
    private static final String EXTRA_PHONE = "phone";
    private static final String EXTRA_SMS_CODE = "sms_code";
    private String phone;
    private String smsCode;
    private TextView mConfirmTv;
    private EditText mNewPwdEt;
    private EditText mConfirmPwdEt;
    private String userpwd;
    private String con_userpwd;

    /**
     * Writes the two extras that onCreate reads back; onClick forwards them unchanged to the
     * server request, so a caller that omits one sends null in its place.
     */
    public static void actives(Context context, String phone, String smsCode){
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_SMS_CODE, smsCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration layout is borrowed, so initView repurposes its views: et_phone becomes
        // the new-password input and et_password becomes the confirmation input.
        setContentView(R.layout.activity_register);
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        smsCode = getIntent().getStringExtra(EXTRA_SMS_CODE);
        initView();
    }

    private void initView(){
        setBackClick();
        setBarTitle("重置密码");
        TextView tv = (TextView) findViewById(R.id.tv_phone_code);
        tv.setVisibility(View.GONE);
        mConfirmTv = (TextView) findViewById(R.id.tv_right_title);
        mConfirmTv.setOnClickListener(this);
        mNewPwdEt = (EditText) findViewById(R.id.et_phone);
        // The field was laid out for a phone number, so masking is switched on here; the left
        // margin is then zeroed because the phone-code view beside it is hidden.
        mNewPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mNewPwdEt.setHint("请输入新密码");
        // The cast relies on et_phone sitting directly inside a LinearLayout; any other parent
        // type would throw ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mNewPwdEt.getLayoutParams();
        lp.leftMargin = 0;
        mNewPwdEt.setLayoutParams(lp);
        mConfirmPwdEt = (EditText) findViewById(R.id.et_password);
        mConfirmPwdEt.setHint("请再次输入密码");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checks run in a fixed order and stop at the first failure: empty password, measured size
        // outside 6 to 30 or blank, empty confirmation, then mismatch. A password that
        // StringUtils.calcTextSize measures at 5 shows the length error before the confirmation is
        // ever looked at.
        if (v == mConfirmTv){
            userpwd = mNewPwdEt.getText().toString();
            con_userpwd = mConfirmPwdEt.getText().toString();
            if (TextUtils.isEmpty(userpwd)) {
                ToastUtil.showToast(mContext, "请填写密码", Toast.LENGTH_LONG);
                return;
            }
            int size = StringUtils.calcTextSize(userpwd);
            if ((size < 6) || (size > 30) || Validator.isBlank(userpwd)) {
                Toast.makeText(mContext, R.string.pw_length_err, Toast.LENGTH_LONG).show();
                return;
            }

            if (TextUtils.isEmpty(con_userpwd)) {
                ToastUtil.showToast(mContext, "请确认密码", Toast.LENGTH_LONG);
                return;
            }

            if (!userpwd.equals(con_userpwd)) {
                ToastUtil.showToast(mContext, "两次密码必须一致", Toast.LENGTH_LONG);
                return;
            }
            // The callback hides the wait dialog first, whatever the outcome, so each request
            // closes the dialog it opened.
            showWaitDialog();
            mRequest.checkCodeAndSave(phone, String.valueOf(2), smsCode, userpwd, con_userpwd, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        ToastUtil.showToast(mContext, "重置密码成功!", Toast.LENGTH_LONG);
                        Intent intent = new Intent(mContext, WelcomeActivity.class);
                        startActivity(intent);
                        // Finishing removes the reset form from the back stack, so Back from the
                        // welcome screen does not return to it.
                        ResetPasswordActivity.this.finish();
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }
}
