/*
 * Entry screen for posting to the play circle: tapping the photo icon opens
 * TakePictureUploadActivity, and tapping the video icon opens RecordVideoActivity with an empty
 * string argument. The title bar hides its right-hand title and sets its own middle title.
 */
package com.zenraro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;

/**
 * 发一发启动页
 */
public class PlayCircleStartActivity extends BaseActivity {
	private ImageView picIV,videoIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_circle);
		picIV=(ImageView)findViewById(R.id.iv_take_pic);
		videoIV=(ImageView)findViewById(R.id.iv_take_video);
		picIV.setOnClickListener(this);
		videoIV.setOnClickListener(this);
		//标题栏设置
		findViewById(R.id.tv_right_title).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.tv_mid_title)).setText("发play圈");
		setBackClick();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==videoIV){
			// The empty string is the second argument RecordVideoActivity.actives takes.
			RecordVideoActivity.actives(mContext,"");
		}else if(v==picIV){
			TakePictureUploadActivity.actives(mContext);
		}
	}
}
