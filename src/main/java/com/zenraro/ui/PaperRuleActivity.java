/*
 * Static screen for the claim rules: onCreate inflates the rules layout, sets the title and back
 * handling, and hides the title bar's right-hand view.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenraro.R;

/**
 * 领取规则说明
 */
public class PaperRuleActivity extends BaseActivity {

	public static void actives(Context context) {
		Intent intent = new Intent(context, PaperRuleActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_paper_rule);
		setBarTitle("领取规则");
		setBackClick();
		TextView aa = (TextView) findViewById(R.id.tv_right_title);
		aa.setVisibility(View.GONE);
	}

}
