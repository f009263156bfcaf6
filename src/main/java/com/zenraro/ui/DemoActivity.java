/*
 * Clicking the start view scales it up until it covers the screen size held in the application's
 * display metrics.
 */
package com.zenraro.ui;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;

public class DemoActivity extends BaseActivity{
	
	private View startCiv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		startCiv = findViewById(R.id.civ_start);
		startCiv.setOnClickListener(this);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==startCiv){
			DisplayMetrics metrics = DamiTVAPP.getInstance().getMetrics();
			float targetX = metrics.widthPixels / 2;
			float targetY = metrics.heightPixels / 2;
			// Ratio of screen to view size: 1080 px wide over a 216 px view gives 5, and the scale
			// runs about the view's default pivot, its center.
			float scaleX = (float)metrics.widthPixels * 1.0f / startCiv.getWidth();
			float scaleY = (float)metrics.heightPixels * 1.0f / startCiv.getHeight();
			startCiv.animate().scaleX(scaleX).scaleY(scaleY);
		}
	}

}
