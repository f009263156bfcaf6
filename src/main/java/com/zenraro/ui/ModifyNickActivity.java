/*
 * Edits either a nickname or a signature in one text field and returns the trimmed text to the
 * caller through an activity result. Request code 5 selects nickname mode; any other code selects
 * signature mode, which changes the title, the field icon and the validation rules. Both the back
 * image and the hardware back key go through setResult. That method closes the screen only when
 * the text passes validation; otherwise it shows a toast and stays open. A clear button is visible
 * only while the field has text.
 */
package com.zenraro.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.tools.Validator;

public class ModifyNickActivity extends BaseActivity implements TextWatcher {

    public static final String EXTRA_CODE = "code";
    /**
     * Same key carries the starting text in and the edited text back out in the result intent.
     */
    public static final String EXTRA_NAME = "name";

    private String name;
    private int requestCode;

    private EditText editText;
    private ImageView mBackImg;
    private ImageButton mClearIb;

    /**
     * The request code is also put in the extras, because the mode is chosen from it.
     */
    public static void actives(Activity context, String name, int requestCode) {
        Intent i = new Intent(context, ModifyNickActivity.class);
        i.putExtra(EXTRA_NAME, name);
        i.putExtra(EXTRA_CODE, requestCode);
        context.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick);
        name = getIntent().getStringExtra(EXTRA_NAME);
        // A missing code defaults to -1, which falls into signature mode.
        requestCode = getIntent().getIntExtra(EXTRA_CODE, -1);
        initView();
    }

    private void initView() {
        setBarTitle(requestCode == 5 ? "昵称" : "签名");
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        editText = (EditText) findViewById(R.id.et_nick);
        mBackImg = (ImageView) findViewById(R.id.iv_back);
        mClearIb = (ImageButton) findViewById(R.id.ib_clear);
        editText.setText(name);
        // Sets the clear button for the starting text; onTextChanged keeps it in step afterwards.
        if (!TextUtils.isEmpty(name)) {
            mClearIb.setVisibility(View.VISIBLE);
        }
        Drawable drawable = getResources().getDrawable(requestCode == 5 ? R.drawable.ic_nick : R.drawable.ic_sign);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        editText.setCompoundDrawables(drawable, null, null, null);
        editText.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 10));
        mBackImg.setOnClickListener(this);
        mClearIb.setOnClickListener(this);
        editText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mBackImg) {
            setResult();
        } else if(view == mClearIb) {
            editText.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the activity stays open while validation fails and
        // closes only through finish in setResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setResult() {
        // Trimmed before checking, so text of spaces alone counts as empty.
        String newName = editText.getText().toString().trim();
        if (requestCode == 5) {
            // 判断昵称是否为空
            if (TextUtils.isEmpty(newName)) {
                ToastUtil.showToast(mContext, R.string.nick_not_empty, Toast.LENGTH_LONG);
                return;
            }
            int length = StringUtils.calcTextSize(newName);
            // Bounds are inclusive as measured by calcTextSize: a size of 3 or 17 is rejected,
            // while 4 and 16 pass.
            if (length < 4 || length > 16) {
                ToastUtil.showToast(mContext, R.string.nick_length_check_err, Toast.LENGTH_LONG);
                return;
            }
            boolean checkName = Validator.isCheckName(newName);
            if (!checkName) { // 昵称中是否有敏感字符
                ToastUtil.showToast(mContext, R.string.nick_wrongful, Toast.LENGTH_LONG);
                return;
            }

        } else {
            // 签名
            if (StringUtils.calcTextSize(newName) > 200) {
                ToastUtil.showToast(mContext, R.string.signature_length_check_err, Toast.LENGTH_LONG);
                return;
            }
        }
        Intent i = new Intent();
        i.putExtra(EXTRA_NAME, newName);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including the clear button's setText("").
        if (s.length() > 0) {
            mClearIb.setVisibility(View.VISIBLE);
        } else {
            mClearIb.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
