/*
 * Lets the user pick a sex filter in a radio group and starts FashionVideoSearchActivity with it,
 * while the close icon finishes the screen. The group starts on the man option, matching sex's
 * initial value.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zenraro.R;
import com.zenraro.fashion.FashionVideoSearchActivity;

public class FilterActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private Button startBtn; //筛选按钮
	private ImageView closeIV; //筛选界面关闭按钮
	/**
	 * 1 for iv_man, 0 for iv_women, 2 for any other checked id.
	 */
	private int sex = 1; 
	public static void activies(Context context) {
		Intent mIntent = new Intent(context, FilterActivity.class);
		context.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_filter);

		RadioGroup filterRg = (RadioGroup) findViewById(R.id.rg_filter);
		startBtn = (Button) findViewById(R.id.btn_start);
		closeIV = (ImageView) findViewById(R.id.iv_close);
		startBtn.setOnClickListener(this);
		closeIV.setOnClickListener(this);
		// The check runs before the listener is attached, so it fires no callback; the default of
		// 1 already matches.
		filterRg.check(R.id.iv_man);
		filterRg.setOnCheckedChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == startBtn) {
			FashionVideoSearchActivity.activies(mContext,sex);
		}else if (v == closeIV) {
			finish();
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.iv_man) {
			sex = 1;
		}else if (checkedId == R.id.iv_women) {
			sex = 0;
		}else {
			sex = 2;
		}
		
	}

}
