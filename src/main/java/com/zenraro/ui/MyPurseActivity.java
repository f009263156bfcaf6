/*
 * Shows the purse screen from its layout, with no data loading or event handling.
 */
package com.zenraro.ui;

import android.os.Bundle;

import com.zenraro.R;

public class MyPurseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_purse);
	}
}
