/*
 * Inflates the activity_demo1 layout and looks up its background image view, leaving click
 * handling to BaseActivity.
 */
package com.zenraro.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenraro.R;

public class DemoActivity1 extends BaseActivity {

	private ImageView bgIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo1);
		bgIv = (ImageView) findViewById(R.id.iv_bg);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
}
