/*
 * Runs a live camera stream in a two-page pager whose first page is a LiveFragment, and passes
 * that fragment's torch, camera-switch and beauty-filter requests to the inherited camera object.
 * onCreate sets the camera up for live output to the URL from the intent. onStartPreview starts
 * the camera, and onPause stops it and sets a flag so the next preview starts it again. Each
 * onStreamming callback restarts a once-per-second elapsed-time ticker that writes into the
 * fragment. It also tells the fragment to start live on the first call and to reconnect on later
 * ones. onDestroy clears the fragment reference and removes the ticker.
 */
package com.zenraro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.zenraro.R;
import com.zenraro.adapter.TabAdapter;
import com.zenraro.fragment.EmptyFragment;
import com.zenraro.fragment.LiveFragment;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.LogUtils;
import com.zenraro.view.MyViewPager;
import com.zaldato.kuplaycamera.ZaldaToCamera;

import java.util.ArrayList;
import java.util.List;

public class CameraLiveActivity extends ZaldaToCameraBaseActivity implements LiveFragment.CameraHandleCallBack {
    public MyViewPager mViewPager;
    private String mLiveUrl;
    private boolean mIsLiveWhenEnterBackground;
    private boolean mIsFront = true;
    private static final String EXTRA_LIVE_CAMERA = "live_camera";
    private static final String EXTRA_LIVE_URL = "live_url";
    private LiveFragment mLiveFragment;
    private static final String TAG = "ZaldaToCameraLive";
    /**
     * Stays false until the first onStreamming call; after that, every streaming callback is
     * handled as a reconnect.
     */
    private boolean isReConnect = false;
    /**
     * Limits the beauty filter to the first camera start, so a filter chosen later through onfair
     * is kept across pause and resume.
     */
    private boolean isStartLive = false;
    /**
     * Wall-clock moment of the last timer reset; each tick shows the time elapsed since it.
     */
    private long startTime;
    private String time;
    private Runnable mTicker;
    private Handler stepTimeHandler = new Handler();

    /**
     * Starts this screen with the stream URL as an extra, under the key that onCreate reads back.
     */
    public static void active(Context context, String liveUrl) {
        Intent intent = new Intent(context, CameraLiveActivity.class);
        intent.putExtra(EXTRA_LIVE_URL, liveUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLiveUrl = getIntent().getStringExtra(EXTRA_LIVE_URL);
        // The camera is put in live mode, not record mode, before any preview starts; the flag set
        // below makes the first onStartPreview start it.
        mZaldaToCamera.mIsLive = true;
        mZaldaToCamera.mIsRecord = false;
        mZaldaToCamera.mLiveUrl = mLiveUrl;
        mIsLiveWhenEnterBackground = true;//　用于标识是否从后台转入前台
        mZaldaToCamera.setIsMirrorFrontCamera(true);//　将前置摄像头镜像

        mViewPager = (MyViewPager) findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(0);
        List<Fragment> fragments = new ArrayList<Fragment>();
        mLiveFragment = new LiveFragment();
        fragments.add(mLiveFragment);
        fragments.add(new EmptyFragment());
        mViewPager.setCurrentItem(1);
        mViewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments));
        stepTimeHandler = new Handler();
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_camera_living;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and handed to the fragment's dialog, so the back key never closes
            // the activity directly.
            mLiveFragment.showDialog();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mLiveFragment != null) {
            mLiveFragment = null;
        }
        super.onDestroy();
        // Removing the ticker stops the once-per-second reposting, and the cleared mLiveFragment
        // makes onRecordTime and the streaming runnable skip their fragment updates.
        removeHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only a running camera is stopped and flagged; if it was not started, the flag keeps its
        // earlier value for onStartPreview.
        if (mZaldaToCamera.isStarted()) {
            mIsLiveWhenEnterBackground = true;
            mZaldaToCamera.stop();
        }
        super.onPause();
    }

    @Override
    public void onStartPreview() {
        super.onStartPreview();
        // The flag is cleared after starting, so a later preview callback with no pause in between
        // does not start the camera a second time.
        if (mIsLiveWhenEnterBackground) {
            mZaldaToCamera.start();
            mIsLiveWhenEnterBackground = false;
            if (!isStartLive) {
                mZaldaToCamera.setFilterType(ZaldaToCamera.FilterType.BEAUTIFY);
                isStartLive = true;
            }
        }
    }

    public void showDialog() {

        YSXDialogFragment builder = new YSXDialogFragment.Builder(mContext)
                .setContent("与系统连接断开，是否重连")
                .setConfirmStr("取消").setConfirmListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        finish();
                    }
                }).setCancelStr("确定").setCancelListener(new View.OnClickListener() {

                    public void onClick(View v) {
                    }
                }).create();

        Dialog dialog = builder.createDialog(mContext, null, false);
        // The dialog swallows the back key, so only its two buttons close it, and only the confirm
        // listener finishes the activity.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }

        });
        dialog.show();
    }

    @Override
    public void onCameraTorchOn(boolean isTurnOn) {
        mZaldaToCamera.setTorchOn(isTurnOn);

    }

    @Override
    public void onRotateCamera() {
        mZaldaToCamera.rotateCamera();

    }

    @Override
    public void onfair(boolean isFair) {
        // true selects BEAUTIFY and false selects NONE.
        mZaldaToCamera.setFilterType(isFair ? ZaldaToCamera.FilterType.BEAUTIFY : ZaldaToCamera.FilterType.NONE);

    }

    protected void removeHandler() {
        if (stepTimeHandler != null) {
            stepTimeHandler.removeCallbacks(mTicker);
        }
    }

    @Override
    public void onStreamming() {
        super.onStreamming();
        LogUtils.d(TAG, "onStreaming");
        // On the UI thread, each streaming callback restarts the timer from zero, then starts live
        // the first time and reconnects on every later call.
        runOnUiThread(new Runnable() {
            public void run() {
                if (mLiveFragment != null) {
                    onRecordOrLiveTime();
                    mLiveFragment.checkNetworkState();
                    if (isReConnect) {
                        mLiveFragment.onReconnect();
                    } else {
                        mLiveFragment.startLvie();
                    }
                    isReConnect = true;
                }
            }
        });
    }

    public void onRecordOrLiveTime() {
        // Each call resets the elapsed time to zero from this wall-clock moment; the earlier
        // ticker is removed, so only one runs.
        removeHandler();
        startTime = System.currentTimeMillis();
        mTicker = new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        time = DateUtil.showTimeCount(System.currentTimeMillis() - startTime);

                        onRecordTime(time);

                        long now = SystemClock.uptimeMillis();
                        // Ticks fall on whole seconds of uptime: at 12345 ms the next is 12345 +
                        // (1000 - 345) = 13000, and at exactly 13000 it is 14000, never the same
                        // instant.
                        long next = now + (1000 - now % 1000);

                        stepTimeHandler.postAtTime(mTicker, next);
                    }
                });
            }
        };
        // Running the ticker at once shows the zero time right away and schedules the first
        // aligned tick.
        mTicker.run();
    }

    /**
     * Called on every tick; does nothing once onDestroy has cleared the fragment reference.
     */
    protected void onRecordTime(String time) {
        if (mLiveFragment != null) {
            mLiveFragment.setDuration(time);
        }
    }

}
