/*
 * Shows the post-registration choice to skip to RecommendFousActivity or to start filling in the
 * profile with PerfectFirstStepActivity. Every key press is swallowed, so only these two taps lead
 * away from the screen.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenraro.R;

/**
 * 注册成功
 * 
 */
public class RegisterSuccessActivity extends BaseActivity {

	private TextView mCanelTv, mStartTv;
	

	public static void actives(Context context) {
		Intent intent = new Intent(context,RegisterSuccessActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		initView();
	}

	private void initView() {
		mCanelTv = (TextView) findViewById(R.id.tv_canel);
		mStartTv = (TextView) findViewById(R.id.tv_start);
		mCanelTv.setOnClickListener(this);
		mStartTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Neither branch calls finish, so this screen stays in the back stack under the opened
		// one.
		if (v == mCanelTv) {
			// 跳过
			RecommendFousActivity.actives(mContext);

		} else if (v == mStartTv) {
			// 开始完善
			PerfectFirstStepActivity.actives(mContext);
		}
	}

	/**
	 * Returning true consumes every key event, including back, so the user cannot leave this
	 * screen with the back key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽所有按键，包括返回键
		return true;
	}
}
