/*
 * Base activity for video playback that ties a StreamingPlayer's callbacks to an on-screen control
 * panel (seek bar, time labels, play/pause, close), keeps the screen awake while in front, and
 * watches connectivity so it can ask before playing over mobile data. Player callbacks hand UI
 * work to the main thread through mHandler or runOnUiThread. The shared flags mIsPlayerStoped,
 * mIsSeeking and mIsDrag decide whether the player is destroyed and whether playback ticks may
 * move the seek bar. Every control update checks mControlPannel first, so screens without that
 * panel skip it. onPause tears the player and receiver down only when the activity is finishing.
 */
package com.zenraro.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.GPreferencesUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.ToastUtil;
import com.youshixiu.streamingplayer.StreamingPlayer;
import com.youshixiu.streamingplayer.StreamingPlayerListener;

import java.io.File;

public class BasePlayerActivity extends BaseActivity implements StreamingPlayerListener, ServiceConnection {
	private final static String TAG = "player";

	protected final static int EVENT_SEEK = 1;
	protected final static int SHOW_CONTROLS = 7;
	protected final static int HIDE_CONTROLS = 8;
	protected final static int FADE_OUT_INFO = 4;
	StreamingPlayer mStreamingPlayer;
	FrameLayout mVideoPlayerView;
	/**
	 * View ratio passed to setViewRatio; onCropScreen cycles it 0 → 1 → 2 → 0.
	 */
	int mScreenMode = 0;
	/**
	 * Delay in milliseconds before HIDE_CONTROLS is delivered after the panel is shown.
	 */
	protected final static int HIDE_TIMESPACE = 5000;

	/** 底部控制面板 */
	protected LinearLayout mControlPannel;
	protected LinearLayout mLiveUserInfoView;

	TextView txtcurTime;
	TextView txtAllTime;
	SeekBar mSeekbar;

	public static final String IS_NOT_NETWORK = "is_not_network";

	protected ImageButton mPlayPause;

	protected ImageButton mMax;

	/**
	 * True while the user's finger is on the seek bar, so onPlayTimeChanged does not pull the
	 * thumb away mid-drag.
	 */
	boolean mIsDrag;

	private PowerManager.WakeLock sWakeLock;

	/**
	 * Set when a seek is queued and cleared by onPlaying, onSeekFinished, onSeekFailed,
	 * onStoppedByError and onStoppedByEOF; while set, playback ticks leave the bar where the user
	 * dropped it.
	 */
	boolean mIsSeeking;

	
	protected static final boolean SLIVE = true;
	protected static final boolean SVOD = false;
	/**
	 * When true, releasing the seek bar does not issue a seek.
	 */
	private boolean mIsLive;

	private ImageView mCloseImg;
	private ImageButton mShareBtn;
	/**
	 * True from end of stream until the next onPlaying; onPause then skips calling onDestroy on
	 * the player.
	 */
	private boolean mIsPlayerFinish;
	protected String mPlayerLogPath;
	
	private ConnectionChangeReceiver mConnectionReceiver;
	
	private TextView mVideoProgressView ;
	
	private TextView mLiveInfoTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getMainLayout());
		isShow3GTips = GPreferencesUtils.isVisible3GTips(this);
		mConnectionReceiver = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Unregistered in onPause, and only when the activity is finishing.
		registerReceiver(mConnectionReceiver, filter); 
		mIsSeeking = false;
		// External storage root, then the package name, then "/log/".
		mPlayerLogPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + getPackageName()+ "/log/";
		LogUtils.d("xx", "mPlayerLogPath="+mPlayerLogPath);
		mVideoPlayerView = (FrameLayout) findViewById(R.id.videoPlayerView);
		// Only PlayVideoActivity binds the control views; for other subclasses mControlPannel
		// stays null and all panel updates are skipped.
		if (this instanceof PlayVideoActivity){
			mVideoProgressView = (TextView)findViewById(R.id.video_progress_view);
			initPlayerContoller();
		}
		// Read once here; the receiver skips the mobile-data dialog when this is true.
		isPlayVideoBy3G = GPreferencesUtils.getBoolean(this,"3gcanplayvideo");
	}

	public void initPlayerContoller(){
		mLiveUserInfoView = (LinearLayout) findViewById(R.id.rl_live_user_info_view);
		mLiveInfoTv = (TextView) findViewById(R.id.tv_live_info);
		// Alpha 60 of 255 leaves the info bar's background mostly transparent.
		mLiveUserInfoView.getBackground().setAlpha(60);
		mControlPannel = (LinearLayout) findViewById(R.id.bottomPannel);
		mCloseImg = (ImageView) findViewById(R.id.iv_close);
		mCloseImg.setOnClickListener(this);
		// Without the bottom panel, the seek bar, time labels and play button stay null.
		if (mControlPannel != null) {
			txtcurTime = (TextView) findViewById(R.id.txtcurTime);

			txtAllTime = (TextView) findViewById(R.id.txtAllTime);
			mSeekbar = (SeekBar) findViewById(R.id.seekBar);
			mSeekbar.setOnSeekBarChangeListener(mSeekListener);
			mPlayPause = (ImageButton) findViewById(R.id.btnPlay);
			mPlayPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPlayPause();
				}
			});

			if (mStreamingPlayer != null) {
				mPlayPause
						.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.btn_playerpause
								: R.drawable.btn_playerplay);
			} else {
				mPlayPause.setImageResource(R.drawable.btn_playerplay);
			}
			mShareBtn = (ImageButton) findViewById(R.id.ib_share );
			
			if (mStreamingPlayer != null) {
				float length = mStreamingPlayer.getDuration();
				// The seek bar works in milliseconds: a duration of 12.5 s gives a max of 12500.
				mSeekbar.setMax((int) (length * 1000));
			}
			// Both stay disabled until onConnected enables them on the main thread.
			mPlayPause.setEnabled(false);
			mSeekbar.setEnabled(false);
		}
	}
	/**
	 * Subclasses override this to return the layout that onCreate passes to setContentView.
	 */
	protected int getMainLayout() {
		return -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void startWakeLock() {
		// Any earlier lock is released first so at most one is held. With reference counting off,
		// the single release in releaseWakeMode frees it.
		if (sWakeLock != null) {
			if (sWakeLock.isHeld()) {
				sWakeLock.release();
			}
			sWakeLock = null;
		}
		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				BasePlayerActivity.class.getName());
		sWakeLock.setReferenceCounted(false);
		sWakeLock.acquire();
	}

	protected void releaseWakeMode() {
		if (sWakeLock != null) {
			if (sWakeLock.isHeld()) {
				sWakeLock.release();
			}
			sWakeLock = null;
		}
	}

	protected void initSeekBarDura() {
		if (mSeekbar != null && mStreamingPlayer != null) {
			float length = mStreamingPlayer.getDuration();
			int max = mSeekbar.getMax();
			// Resets the max only when the duration in milliseconds has changed.
			if (max != (int) (length * 1000)) {
				mSeekbar.setMax((int) (length * 1000));
			}
		}
	}

	/** seek到播放位置 */
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		private float mTime = 0;

		public void onStartTrackingTouch(SeekBar bar) {
			mIsDrag = true;
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
		}

		public void onStopTrackingTouch(SeekBar bar) {
			mIsDrag = false;
			if (mIsLive) {
				return;
			}
			// Set before the seek is queued, so ticks arriving during the 100 ms delay cannot move
			// the bar back.
			mIsSeeking = true;

			mHandler.removeMessages(EVENT_SEEK); // 只执行最后一次seek请求
			Message msg = mHandler.obtainMessage(EVENT_SEEK);
			int progress = bar.getProgress();
			msg.arg1 = progress;
			mHandler.sendMessageDelayed(msg, 100);// 推迟100毫秒执行

			// Integer division truncates before the float is stored: progress 65432 shows as 65 s,
			// while the queued seek still uses 65.432 s.
			mTime = msg.arg1 / 1000;
			txtcurTime.setText(AndroidUtils.secToString(mTime));

			// 拖动快进时，隐藏控制面板计时器
			mHandler.removeMessages(HIDE_CONTROLS);
			mHandler.sendEmptyMessage(SHOW_CONTROLS);
			mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
			
		}
	};

	protected final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_SEEK:
				// Converts milliseconds back to seconds, e.g. arg1 65432 → 65.432f.
				float pos = msg.arg1 / 1000.0f;
				mStreamingPlayer.seek(pos);
				break;
			}
		}
	};

	private void onCropScreen() {
		if (mStreamingPlayer == null) {
			return;
		}
		// A mode outside 0–2 is left as it is and applied again unchanged.
		switch (mScreenMode) {
		case 0:
			mScreenMode = 1;
			break;
		case 1:
			mScreenMode = 2;
			break;
		case 2:
			mScreenMode = 0;
			break;
		}

		mStreamingPlayer.setViewRatio(mScreenMode);
	}

	/** 播放／暂停 */
	protected void onPlayPause() {
		if (mStreamingPlayer == null) {
			return;
		}
		// Paused is tested before playing; a finished player is only logged, and the button icon
		// is left unchanged.
		if (mStreamingPlayer.isPaused()) {
			mStreamingPlayer.resume();
			mPlayPause.setImageResource(R.drawable.btn_playerpause);
		} else if (mStreamingPlayer.isPlaying()) {
			mStreamingPlayer.pause();
			mPlayPause.setImageResource(R.drawable.btn_playerplay);
		} else if (mStreamingPlayer.isFinished()) {
			LogUtils.w("mStreamingPlayer isFinished!");
		}
		
		mHandler.removeMessages(HIDE_CONTROLS);
		mHandler.sendEmptyMessage(SHOW_CONTROLS);
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
	}

	protected void showControls() {	
		mHandler.removeMessages(HIDE_CONTROLS);
		mHandler.sendEmptyMessage(SHOW_CONTROLS);
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
	}
	
	/**
	 * This and resendMsg split showControls into two halves, so a caller can stop the hide timer
	 * and restart it later.
	 */
	protected void removeHandlerMsg(){
		mHandler.removeMessages(HIDE_CONTROLS);
	}
	protected void resendMsg(){
		mHandler.sendEmptyMessage(SHOW_CONTROLS);
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
	}
	/**
	 * Sets the visibility of the panel, the play button, the user info bar and the close image
	 * together. GONE also frees their layout space.
	 */
	protected void showControls(boolean isShow) {
		if (mControlPannel != null) {
			int visibility = isShow ? View.VISIBLE : View.GONE;
			mControlPannel.setVisibility(visibility);
			mPlayPause.setVisibility(visibility);
			mLiveUserInfoView.setVisibility(visibility);
			mCloseImg.setVisibility(visibility);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public boolean isPlayerStoped() {
		return mIsPlayerStoped;
	}

	/**
	 * Starts true so onResume does not resume a player that has not yet connected.
	 */
	boolean mIsPlayerStoped = true;

	/** 播放器回调 */
	@Override
	public void onConnecting() {
		LogUtils.d(TAG, TAG + " onConnecting");
		mIsPlayerStoped = false;
	}

	protected boolean m3GPlayerContinue = false;

	@Override
	public void onConnected() {
		LogUtils.d(TAG, TAG + " onConnected");
		if (mStreamingPlayer != null) {
			
			mIsPlayerStoped = false;
			// The duration is read on the callback thread and captured for the posted UI update.
			final float length = mStreamingPlayer.getDuration();
			if ((mControlPannel) != null)
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mPlayPause.setEnabled(true);
						mSeekbar.setEnabled(true);
						mSeekbar.setMax((int) (length * 1000));
						// getResumeTime returns 0 when there is no resume point worth keeping, so
						// the bar is reset to the start.
						if(getResumeTime() == 0.0f)
							mSeekbar.setProgress(0);
						txtAllTime.setText(AndroidUtils.secToString(length));
						if (mStreamingPlayer != null)
							mPlayPause.setImageResource(mStreamingPlayer
									.isPlaying() ? R.drawable.btn_playerpause
									: R.drawable.btn_playerplay);
					}
				});

			

		}
	}

	@Override
	public void onConnectionFailed() {
		LogUtils.d(TAG, TAG + " onConnectionFailed mIsStoped = " + mIsPlayerStoped);
		// The flag is set before onDestroy, so a repeated failure or error callback does not
		// destroy the player twice.
		if (mStreamingPlayer != null && !mIsPlayerStoped) {
			mIsPlayerStoped = true;
			mStreamingPlayer.onDestroy();
		}
		mIsPlayerStoped = true;
	}

	@Override
	public void onBuffering(int percent) {

	}

	@Override
	public void onPlaying() {
		LogUtils.d(TAG, TAG + " onPlaying");
		mIsSeeking = false;
		this.mIsPlayerFinish = false; 
	}

	@Override
	public void onSeekFinished() {
		mIsSeeking = false;
		LogUtils.d(TAG, TAG + " onSeekFinished");
	}
	
	
	@Override
	public void onSeekFailed() {
		mIsSeeking = false;
	}

	@Override
	public void onReconnecting() {

	}

	@Override
	public void onStoppedByError() {
		LogUtils.d(TAG, TAG + " onStopedByError");
		if (mStreamingPlayer != null && !mIsPlayerStoped) {
			mIsPlayerStoped = true;
			mStreamingPlayer.onDestroy();
		}
		mIsPlayerStoped = true;
		mIsSeeking = false;
	}

	public void setIsLive(boolean isLive){
		mIsLive = isLive;
	}


	private float mCurrentTime;
	private float mDuration;

	@Override
	public void onStoppedByEOF() {
		LogUtils.d(TAG, TAG + " onStopedByEOF");
		// End of stream only marks the player stopped; it is not destroyed here.
		if (mStreamingPlayer != null && !mIsPlayerStoped) {
			mIsPlayerStoped = true;
		}
		this.mIsPlayerFinish = true; 
		mIsPlayerStoped = true;
		mIsSeeking = false;
		// Clearing both makes getResumeTime return 0 after a finished video.
		mCurrentTime = 0.0F;
		mDuration = 0.0F;
		if ((mControlPannel) != null)
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSeekbar.setEnabled(false);
				mPlayPause.setImageResource(R.drawable.btn_playerplay);
			}
		});
	}
	
	protected float getResumeTime(){
		// Resumes only if at least 3 s have played, at least 3 s remain and the duration is known.
		// At 10 s of 100 s it returns 10. At 98.5 s of 100 s it returns 0 and clears mCurrentTime.
		boolean overLimit = mCurrentTime < 3.0f || mDuration - mCurrentTime < 3.0f || mDuration == 0.0f;
		float time ;
		if(overLimit){
			time = 0;
			mCurrentTime = 0.0f;
		}else{
			time = mCurrentTime;
		}
		return time;
	}

	@Override
	public void onPlayTimeChanged(final float currentTime) {
		if (mControlPannel != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mStreamingPlayer != null) {
						// Duration and position are recorded on every tick because getResumeTime
						// relies on them.
						mDuration = mStreamingPlayer.getDuration();
						mCurrentTime = currentTime;
						// During a drag or a pending seek, the bar and the total label are left
						// alone, but the current-time label still follows playback.
						if (!mIsDrag && !mIsSeeking) {
							mSeekbar.setProgress((int) (currentTime * 1000));
							txtAllTime.setText(AndroidUtils.secToString(mDuration));
						}

						txtcurTime.setText(AndroidUtils.secToString(currentTime));
					}
				}
			});
		}
	}

	@Override
	public void onTimeout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(mContext,R.string.connect_url_timeout,Toast.LENGTH_LONG);
			}
		});
	}

	protected void onMax() {

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	@Override
	public void onClick(View v) {
		// Only the close image is handled; it finishes the activity.
		if (v == mCloseImg) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen is kept on only while the player is in front; onPause releases it.
		startWakeLock();

		// A stopped player is not resumed; otherwise the button switches to the pause icon.
		if (null != mStreamingPlayer && !(isPlayerStoped())  ) {
			mStreamingPlayer.resume();
			if ((mControlPannel) != null) {
				mPlayPause.setImageResource(R.drawable.btn_playerpause);
			}
		}
	}

	protected void setPlayerTips() {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d("cmm","onPause");
		if(mStreamingPlayer!=null){
			LogUtils.d("test","onResume  "+mStreamingPlayer.isPlaying()+","+mStreamingPlayer.isConnecting());
		}
		// Pauses only a live player that is playing or still connecting.
		if (null != mStreamingPlayer && (mStreamingPlayer.isPlaying() || mStreamingPlayer.isConnecting()) && !mIsPlayerStoped) {
			mStreamingPlayer.pause();
		}
		releaseWakeMode();
		// Full teardown only when leaving for good. onDestroy is skipped if the stream already hit
		// EOF, but deinit runs whenever a player exists.
		if (this.isFinishing()) {
			LogUtils.d("cmm","onPause finished");
			if (mStreamingPlayer != null) {
				if (!mIsPlayerStoped) {
					mIsPlayerStoped = true;
					if(!this.mIsPlayerFinish){
						LogUtils.d("xx","mIsPlayerFinish:");
						mStreamingPlayer.onDestroy();	
					}
				}
				mStreamingPlayer.deinit();
			}

			if (mConnectionReceiver != null){
				unregisterReceiver(mConnectionReceiver);
				// Nulling the field keeps a later onPause from unregistering twice.
				mConnectionReceiver = null;
			}
		}
	}

	private boolean isPlayVideoBy3G;
	/**
	 * 当前网络非WIFI是否在提示
	 */
	private boolean isShow3GTips;
	
	public void allowPlay(){};

	private class ConnectionChangeReceiver extends BroadcastReceiver {
		/**
		 * Kept so the dialog can be dismissed when another connectivity broadcast arrives.
		 */
		private YSXDialogFragment ysxDialogFragment;
		private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A checked box means the tip should not be shown again.
				isShow3GTips = !isChecked;
			}
		};

		@Override
		public void onReceive(final Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// With no usable network, nothing is changed, not even the no-network preference.
			if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
				return;
			}
			if (ysxDialogFragment != null && ysxDialogFragment.isVisible()){
				ysxDialogFragment.dismiss();
			}
			// Any available network clears the no-network flag.
			GPreferencesUtils.putBoolean(mContext,IS_NOT_NETWORK,false);
			// The prompt applies only on mobile data, and only if mobile playback was not already
			// allowed when the activity was created.
			if(activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE && !isPlayVideoBy3G){
				if (GPreferencesUtils.isVisible3GTips(BasePlayerActivity.this)) {
					FragmentManager fragmentManager = getFragmentManager();
					// The tag lookup keeps repeated broadcasts from stacking a second dialog.
					Fragment dialogFragment = fragmentManager.findFragmentByTag("tipsDialog");
					if (dialogFragment == null) {

						YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(BasePlayerActivity.this);
						builder.setCheckboxVisible(true);
						builder.setCheckboxListener(checkedChangeListener);
						builder.setCancelListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// On cancel, the tip choice is saved, a running player is
								// destroyed, and the subclass hook setPlayerTips is called.
								GPreferencesUtils.setVisible3GTips(BasePlayerActivity.this, isShow3GTips);
								if (mStreamingPlayer != null && !mIsPlayerStoped) {
									mIsPlayerStoped = true;
									mStreamingPlayer.onDestroy();
								}
								m3GPlayerContinue = false;
								setPlayerTips();
						}
						}).setConfirmListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// If "don't show again" is ticked, mobile playback is permitted
								// permanently through the "3gcanplayvideo" preference.
								if (!isShow3GTips) {
									GPreferencesUtils.putBoolean(BasePlayerActivity.this, "3gcanplayvideo", true);
								}
								GPreferencesUtils.setVisible3GTips(BasePlayerActivity.this, isShow3GTips);
								m3GPlayerContinue = true;
								allowPlay();
							}
						}).setConfirmStr(getResources().getString(R.string.dialog_continue)).setContent(getResources().getString(R.string.dialog_play_content)).setCancelable(false);
						ysxDialogFragment = builder.create();
						ysxDialogFragment.show(getFragmentManager(), "tipsDialog");
						// Playback is paused while the user decides.
						if (mStreamingPlayer != null && mStreamingPlayer.isPlaying() && !mIsPlayerStoped) {
							mStreamingPlayer.pause();
						}
					}
				} else {
					// With tips turned off, a toast appears only if mobile playback has not been
					// permitted.
					if (!GPreferencesUtils.getBoolean(BasePlayerActivity.this, "3gcanplayvideo")) {
						ToastUtil.showToast(mContext,"当前为2G/3G/4G网络,未允许观看视频，可以到设置页里开启允许哦!",Toast.LENGTH_LONG);
					}
				}
			}
		}
	}
}
