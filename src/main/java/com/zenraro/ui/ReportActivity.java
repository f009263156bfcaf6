/*
 * Lets the user report an item by choosing a reason from a radio group and optionally writing
 * text, then sends it with addReport. The caller passes the item id and an integer type, and
 * TypeEnum lists the values with their numbers. The radio listener keeps mReportType in step with
 * the selected reason, and the confirm tap reads it when building the request. A success shows a
 * toast and closes the screen, and a failure shows the server message and keeps the screen open.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.MyRadioGroup;

public class ReportActivity extends BaseActivity {

    /**
     * type is the reported item's kind, such as TypeEnum.PHOTO.getType(), which is 2.
     */
    public static void active(Context context, String id, int type) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    private static final String EXTRA_ID = "report_id";

    private static final String EXTRA_TYPE = "type";

    private ImageView mIvBack;

    private TextView mTvConfirm;

    private EditText mEtReportContent;

    private MyRadioGroup mRadioGroup;
    /**
     * Reason code sent to the server; it stays 1 if the user never changes the selection.
     */
    private int mReportType = 1;

    private String mReportId;
    private int type;
    /**
     * Read from the "from" extra, which active never sets, so it is null unless another caller
     * adds it.
     */
    private String mFrom = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Intent intent = getIntent();
        mReportId = intent.getStringExtra(EXTRA_ID);
        type = intent.getIntExtra(EXTRA_TYPE, 0);
        mFrom = intent.getStringExtra("from");
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        setBarTitle(getString(R.string.report));
        mTvConfirm = (TextView) findViewById(R.id.tv_right_title);
        mTvConfirm.setOnClickListener(this);
        mEtReportContent = (EditText) findViewById(R.id.et_report);
        mEtReportContent.setTextColor(Color.BLACK);
        mRadioGroup = (MyRadioGroup) findViewById(R.id.rg_report);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    private MyRadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            // Reads the group's current selection and maps each button to a reason code from 1 to
            // 7; an unmatched id leaves the previous code unchanged.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.rb_trash_sale:
                    mReportType = 1;
                    break;
                case R.id.rb_obscene_porn:
                    mReportType = 2;
                    break;
                case R.id.rb_false_info:
                    mReportType = 3;
                    break;
                case R.id.rb_sensitive_info:
                    mReportType = 4;
                    break;
                case R.id.rb_version_violation:
                    mReportType = 5;
                    break;
                case R.id.rb_false_winning:
                    mReportType = 6;
                    break;
                case R.id.rb_other:
                    mReportType = 7;
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) {
        		finish();
        } else if (v == mTvConfirm) {
            showWaitDialog();
            // Empty content is allowed; only the trimmed text is sent, with the reason code turned
            // into a string.
            String content = mEtReportContent.getText().toString().trim();
            mRequest.addReport(type, mReportId, String.valueOf(mReportType), content, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        ToastUtil.showToast(mContext, "举报成功", Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        if (isSuccess) {
        	// Only a successful login opened from "live" reports RESULT_OK to the caller; the
        	// screen closes in both branches.
        	if("live".equals(mFrom)){
        		setResult(RESULT_OK);
        	}
            finish();
        }else{
        	finish();
        }
    }

    /**
     * Each constant carries the integer passed as type to active and then to addReport.
     */
    public enum TypeEnum {
        USER(1), PHOTO(2), VIDEO(3), COMMENT(4), ACTIVITY(5), NEWS(6);

        TypeEnum(int type) {
            this.type = type;
        }

        private int type;

        public int getType() {
            return type;
        }
    }

}
