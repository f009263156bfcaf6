/*
 * Records video from the camera into a timestamped .mp4 file and hands a finished recording to
 * VideoEditActivity. The record checkbox drives the cycle: checking it sets the output path on
 * mZaldaToCamera and starts it, and unchecking it stops it. The camera then calls onStreamming,
 * which starts a once-a-second elapsed-time label, and onStopped, which stores a kept file in the
 * database. The isFinish flag decides whether the stopped file is kept and edited or deleted; it
 * is set on start and cleared only by the confirm button of the close dialog.
 */
package com.zenraro.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.FileUtil;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.ToastUtil;

import java.io.File;

public class RecordVideoActivity extends ZaldaToCameraBaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private static final String EXTRA_ACTIVITY_ID = "activity_id";
	private Runnable mTicker;
	private Handler stepTimeHandler;
	private CheckBox mFlashLightCheckbox;
	private CheckBox mCameraSwitchCheckbox;
	private CheckBox mRecordCheckbox;

	private RelativeLayout rl;
	private ImageView mCloseRecordImg;
	private TextView mRecordTimeTv;
	private TextView mVideoListTv;
	private String mRecordPath;

	/**
	 * True while a recording is meant to be kept; false after the user confirms abandoning it from
	 * the close dialog.
	 */
	private boolean isFinish;

	/**
	 * Tracks the camera facing: true while the switch checkbox is unchecked. The flash control is
	 * only usable when this is false.
	 */
	private boolean isFonrt = true;
	private String activityID;

	private long startTime;
	private String time;

	private long duration;

	@Override
	protected int getMainLayout() {
		return R.layout.activity_record_video;
	}

	public static void actives(Context context, String activityId) {
		Intent intent = new Intent(context, RecordVideoActivity.class);
		intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		activityID = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
		initView();
	}

	@Override
	protected void initView() {
		rl = (RelativeLayout) findViewById(R.id.rl);
		mFlashLightCheckbox = (CheckBox) findViewById(R.id.checkbox_flash_light);
		mFlashLightCheckbox.setOnCheckedChangeListener(this);
		mCameraSwitchCheckbox = (CheckBox) findViewById(R.id.checkbox_camera_switch);
		mCameraSwitchCheckbox.setOnCheckedChangeListener(this);
		mRecordCheckbox = (CheckBox) findViewById(R.id.checkbox_record);
		mRecordCheckbox.setOnCheckedChangeListener(this);

		mCloseRecordImg = (ImageView) findViewById(R.id.iv_close_record);
		mCloseRecordImg.setOnClickListener(this);

		mRecordTimeTv = (TextView) findViewById(R.id.tv_record_time);

		mVideoListTv = (TextView) findViewById(R.id.tv_video_list);
		mVideoListTv.setOnClickListener(this);

		isDisabledFlashLsight();
	}

	/**
	 * Builds the path from the video dir, a yyMMddHHmmss timestamp and ".mp4", and creates the dir
	 * if it is absent. It then puts the camera into record mode writing to that path; the two
	 * arguments are not read.
	 */
	private void setIpCamera(boolean isLive, boolean isRecord) {
		String dir = Controller.getInstance(mContext).getVideoDir();
		mRecordPath = dir + File.separator
				+ FileUtil.getTimeFileName(System.currentTimeMillis(), "yyMMddHHmmss")
				+ ".mp4";
		File file = new File(dir);
		if (!file.exists()) {
			FileUtil.createDir(dir);
		}

		mZaldaToCamera.mIsLive = false;
		mZaldaToCamera.mIsRecord = true;
		mZaldaToCamera.mFilePath = mRecordPath;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.checkbox_flash_light) {
			setCameraTorchOn(isChecked);
		} else if (buttonView.getId() == R.id.checkbox_camera_switch) {
			// Unchecked means the front camera and checked means the other one; the flash state is
			// updated before the camera rotates.
			isFonrt = isChecked ? false : true;
			isDisabledFlashLsight();
			mZaldaToCamera.rotateCamera();
		} else if (buttonView.getId() == R.id.checkbox_record) {

			if (isChecked) {
				isFinish = true;
				setIpCamera(false, true);
				mZaldaToCamera.start();
				
				// Starts the one-second tick that keeps the record button disabled; removing
				// pending ticks first stops two chains from running at once.
				handler.removeMessages(STOPTIME);
				handler.sendEmptyMessageDelayed(STOPTIME, 1000);
				mRecordCheckbox.setEnabled(false);
				ToastUtil.showToast(mContext, "录制视频长度最少为10秒", Toast.LENGTH_SHORT);
				
				mVideoListTv.setVisibility(View.GONE);
				mRecordTimeTv.setVisibility(View.VISIBLE);
				
				// Alpha 60 of 255 gives a faint white overlay while recording; stopping resets it
				// to transparent.
				rl.setBackgroundColor(getResources().getColor(R.color.white));
				rl.getBackground().setAlpha(60);

			} else {
				mZaldaToCamera.stop();
		
				rl.setBackgroundColor(Color.TRANSPARENT);
				
				mVideoListTv.setVisibility(View.VISIBLE);
				mRecordTimeTv.setVisibility(View.GONE);

				// After a normal stop isFinish is still true, so the file goes to the editor;
				// after the dialog's confirm it is false and the file is removed.
				if (isFinish) {
					VideoEditActivity.actives(mContext, mRecordPath, activityID);
					LogUtils.e("active", activityID);
				} else {
					FileUtil.removeFile(mRecordPath);
				}

			}

		}
	}

	private void setCameraTorchOn(boolean isOn) {
		mZaldaToCamera.setTorchOn(isOn);
	}

	@SuppressLint("NewApi")
	private void isDisabledFlashLsight() {

		// When facing front the flash is also unchecked. If it was checked, this calls
		// onCheckedChanged, which turns the torch off.
		if (isFonrt) {
			mFlashLightCheckbox.setChecked(false);
			mFlashLightCheckbox.setEnabled(false);
			mFlashLightCheckbox.setFocusable(false);
			mFlashLightCheckbox.setAlpha(0.5f);
		} else {
			mFlashLightCheckbox.setEnabled(true);
			mFlashLightCheckbox.setFocusable(true);
			mFlashLightCheckbox.setAlpha(1.0f);
		}

	}

	public void startPreview() {

		if (mZaldaToCamera != null) {
			mZaldaToCamera.startPreview();
		}

	}

	public void stopPreview() {
		if (mZaldaToCamera != null) {
			mZaldaToCamera.stopPreview();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPreview();
	}

	private int STOPTIME = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Counts one tick per second. Ticks at 1 s through 10 s raise duration from 0 to 10,
			// and the tick at about 11 s sees 10, resets it to 0 and re-enables the record button,
			// so stopping is only possible after about 11 seconds.
			if (msg.what == STOPTIME) {
				if (duration == 10) {
					duration = 0;
					mRecordCheckbox.setEnabled(true);
				} else {
					duration++;
					handler.sendEmptyMessageDelayed(STOPTIME, 1000);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mCloseRecordImg) {

			// While the camera is running, closing asks for confirmation instead of finishing at
			// once; onBackPressed does the same.
			if (isRecording()) {
				showDialog();
			} else {
				finish();
			}
		} else if (v == mVideoListTv) {
			RecordVideoListActivity.actives(mContext, activityID);
		}
	}

	private boolean isRecording() {
		return mZaldaToCamera.isStarted();
	}

	private void showDialog() {
		YSXDialogFragment dialog = new YSXDialogFragment.Builder(mContext)
				.setContent(getString(R.string.str_finish_record))
				.setTitle(getString(R.string.dialog_title))
				.setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Clearing isFinish before unchecking makes the stop branch delete the
						// file and makes onStopped skip the database.
						isFinish = false;
						mRecordCheckbox.setChecked(false);

					}
				}).setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).create();

		Dialog dl = dialog.createDialog(mContext, null, false);
		dl.show();
	}

	public void onRecordTime(String timeString) {
		mRecordTimeTv.setText(timeString);
	}

	@Override
	public void onStreamming() {
		super.onStreamming();
		// Any earlier ticker is removed first, so a repeated call does not leave two tickers
		// updating the label.
		if (stepTimeHandler != null) {
			stepTimeHandler.removeCallbacks(mTicker);
		}
		stepTimeHandler = new Handler();
		startTime = System.currentTimeMillis();
		mTicker = new Runnable() {
			@Override
			public void run() {

				time = DateUtil.showTimeCount(System.currentTimeMillis()
						- startTime);
				onRecordTime(time);
				long now = SystemClock.uptimeMillis();
				// Schedules the next update on the next whole second of uptime, so the label
				// changes on second boundaries; for example, now 12345 ms gives 13000 ms. The
				// elapsed time itself is measured on the wall clock from startTime.
				long next = now + (1000 - now % 1000);
				stepTimeHandler.postAtTime(mTicker, next);
			}
		};
		mTicker.run();
	}

	@Override
	public void onStopped(int errCode) {
		if (stepTimeHandler != null) {
			stepTimeHandler.removeCallbacks(mTicker);
		}
		// Only a stop with code 0 while the recording is kept adds the file to the database, and
		// only if the file exists and ends in .mp4.
		if (errCode == 0 && isFinish) {
			if (!TextUtils.isEmpty(mRecordPath)) {
				File file = new File(mRecordPath);
				LogUtils.d(file.getAbsolutePath());
				if (file.exists() && file.getName().endsWith(".mp4")) {
					Controller.getInstance(mContext).addVideoToDb(file);
				} else {
					LogUtils.d("the file is not existed or not endswith .mp4! path = "
							+ mRecordPath);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks and ticker posts so that neither touches views after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		if (stepTimeHandler != null) {
			stepTimeHandler.removeCallbacks(mTicker);
		}

	}

	@Override
	public void onBackPressed() {
		if (isRecording()) {
			showDialog();
		} else {
			finish();
		}
	}

}
