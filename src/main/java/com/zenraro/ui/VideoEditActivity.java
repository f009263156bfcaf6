/*
 * Lets the user pick a start and end on a two-thumb seek bar over a local video, then clips that
 * range and opens PublishVideoActivity with the result. actives passes the video path and an
 * activity id. onCreate reads them, builds the views, sets the bar to the duration in milliseconds
 * and creates the handlers. While the video is paused, thumb moves update mStartSec and mEndSec
 * and post delayed seeks to mCutHandler, which moves the video view to the dragged point.
 * Finishing clips in whole seconds, puts the clip in place of the source under its name, and
 * publishes it.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ClipUtil;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.LogUtils;
import com.zenraro.view.FullScreenVideoView;
import com.zenraro.view.SeekBarPressure;

import java.io.File;
import java.io.IOException;

public class VideoEditActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
		SeekBarPressure.OnSeekBarChangeListener {

	private static final String EXTRA_VIDEO_PATH = "videoPath";
	private static final String EXTRA_ACTIVITY_ID = "activity_id";
	private FullScreenVideoView mVideoView;
	private SeekBarPressure mSeek;
	private TextView mFinishTv;
	private ImageButton mVideoPlayBtn;
	private TextView mDurationTv;
	private String mVideoPath;
	private Handler mCutHandler = null;
	private Handler mPlayHandler = null;
	/**
	 * Trim bounds in milliseconds of video time; start is 0 and end is the full duration until a
	 * thumb moves.
	 */
	private long mStartSec = 0;
	private long mEndSec;
	private long mSumSec;
	private TextView mSeekTips;
	private TextView mCanelTv;
	private String mCutFilePath;
	private String activityID;
	private static final int CUT_MIN_SEC = 10000;// 10秒

	private AudioManager mAudioManager;

	public static void actives(Context context, String videoPath,
			String activityID) {
		Intent intent = new Intent(context, VideoEditActivity.class);
		intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
		intent.putExtra(EXTRA_ACTIVITY_ID, activityID);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_edit);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mVideoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
		activityID = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
		initView();
		initMiniatureView();
		initHandler();
	}

	private void initView() {
		mVideoView = (FullScreenVideoView) findViewById(R.id.video_view);
		mSeek = (SeekBarPressure) findViewById(R.id.seek);
		mFinishTv = (TextView) findViewById(R.id.tv_finish);

		mVideoPlayBtn = (ImageButton) findViewById(R.id.ib_video_play);
		mDurationTv = (TextView) findViewById(R.id.tv_duration);
		mSeekTips = (TextView) findViewById(R.id.tv_seek_tips);
		mCanelTv = (TextView) findViewById(R.id.tv_canel);
		mDurationTv.setText(DateUtil.showTimeCount(AndroidUtils
				.getMediaDuration(mVideoPath)));
		mFinishTv.setOnClickListener(this);
		mVideoPlayBtn.setOnClickListener(this);
		mCanelTv.setOnClickListener(this);
	}

	/**
	 * 初如化缩放图
	 */
	private void initMiniatureView() {
		mVideoView.setVideoPath(mVideoPath);
		// Range is 0 to the whole duration in ms with the high thumb at the end, so the first
		// selection is the entire video.
		mSumSec = AndroidUtils.getMediaDurationTime(mVideoPath);
		mEndSec = mSumSec;
		mSeek.setMin(0);
		mSeek.setMax(mSumSec);
		mSeek.setProgressHigh(mEndSec);
		mSeek.setDuration(CUT_MIN_SEC);
		mVideoView.setOnPreparedListener(this);
		mSeek.setOnSeekBarChangeListener(this);
	}

	/**
	 * init Handler
	 */
	private void initHandler() {
		// The what field carries the target position in ms, so removing and posting by what both
		// key on that position.
		mCutHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int progressLow = msg.what;
				mVideoView.seekTo(progressLow);
				mVideoView.invalidate();
			}
		};
		mPlayHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Message 1000 carries a position in arg1; the low thumb follows it only while
				// playing and before mEndSec, and anything else calls stopPlayVideo.
				if (msg.what == 1000) {
					long position = msg.arg1;
					if (mVideoView.isPlaying() && position < mEndSec) {
						mSeek.setProgressLow(position);
					} else {
						stopPlayVideo();
					}
				}
			}

		};
	}

	private void startPlayVideo() {
	}

	private void stopPlayVideo() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mStartSec > 0) {
			mVideoView.seekTo((int) mStartSec);
		} else {
			initVideoPicture();
		}

	}

	/**
	 * 初始化视频图片
	 */
	private void initVideoPicture() {
		mVideoView.start();
		// The music stream volume is saved before muting so the task run after 500 ms can pause
		// playback and restore that volume.
		final int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		mVideoView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mVideoView.pause();
				mVideoView.invalidate();
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						current, 0);
			}
		}, 500);
		mVideoView.invalidate();
	}

	private boolean isDisableCut() {
		mSumSec = AndroidUtils.getMediaDurationTime(mVideoPath);
		mEndSec = mSumSec;
		return mSumSec <= 12000;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Seeks to mStartSec, which is 0 unless a thumb has already moved.
		mVideoView.seekTo((int) mStartSec);
	}

	@Override
	public void onProgressChanged(SeekBarPressure seekBar, double progressLow,
			double progressHigh, int mprogressLow, int mprogressHigh,
			double max, double min) {
		// Acted on only while paused; a moved low thumb takes priority over the high one, and its
		// seek runs 200 ms later, after any pending seek to the same position is dropped.
		if (!mVideoView.isPlaying()) {
			if (mStartSec != (int) progressLow) {
				mCutHandler.removeMessages((int) progressLow);
				mCutHandler.sendEmptyMessageDelayed((int) progressLow, 200);
			} else if (mEndSec != (int) progressHigh) {
				mCutHandler.removeMessages((int) progressHigh);
				mCutHandler.sendEmptyMessageDelayed((int) progressHigh, 200);
			}
			mStartSec = (long) progressLow;
			mEndSec = (long) progressHigh;
			if (mStartSec > 0) {
				mSeekTips.setVisibility(View.VISIBLE);
				// For example 75000 and 130000 ms show as 01:15-02:10.
				mSeekTips.setText(String.format("%02d:%02d-%02d:%02d", mStartSec / 60000,
						mStartSec / 1000 % 60, mEndSec / 60000, mEndSec / 1000 % 60));
			}
			LogUtils.d("xx", "mStartSec=" + mStartSec + ",mEndSec=" + mEndSec);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mFinishTv) {
			try {
				// Integer division drops the fraction, so 75900 ms clips from second 75; if
				// clipping throws, the source stays and nothing is published.
				mCutFilePath = ClipUtil.clipVideo(mContext, mVideoPath,
						mStartSec / 1000, mEndSec / 1000);
				removeFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			PublishVideoActivity.actives(mContext, mCutFilePath, activityID);
			LogUtils.e("active", activityID);
		} else if (v == mVideoPlayBtn) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			File file = new File(mVideoPath);
			if (file.exists()) {
				it.setDataAndType(Uri.fromFile(file), "video/*");
				mContext.startActivity(it);
			}
		} else if (v == mCanelTv) {
			finish();
		}
	}

	/**
	 * Deletes the source video and the .jpg with its base name, then renames the clip into its own
	 * folder under the source's name: /d/a.mp4 and clip /c/x.mp4 end as /c/a.mp4, with /d/a.mp4
	 * and /d/a.jpg gone.
	 */
	private void removeFile() {
		if (!TextUtils.isEmpty(mCutFilePath)) {

			File videoFile = new File(mVideoPath);
			String fileName = videoFile.getName();
			// The source name must contain a dot, or lastIndexOf gives -1 and substring throws.
			File picFile = new File(videoFile.getParent() + File.separator
					+ videoFile.getName().substring(0, videoFile.getName().lastIndexOf(".")) + ".jpg");
			if (videoFile.exists()) {
				videoFile.delete();
			}
			if (picFile.exists()) {
				picFile.delete();
			}
			File cutFile = new File(mCutFilePath);
			String newFilePath = cutFile.getParent() + File.separator
					+ fileName;
			boolean type = cutFile.renameTo(new File(newFilePath));
			// If the rename fails, mCutFilePath keeps the clip's own path for publishing.
			if (type) {
				File newFile = new File(newFilePath);
				if (newFile.exists()) {
					mCutFilePath = newFile.getAbsolutePath();
					mVideoPath = mCutFilePath;
				}
			}
		}
	}

}
