/*
 * Plays a live stream for the User passed in the launch intent and shows status text over the
 * video through a LiveFragment. onCreate reads the User, builds a two-page ViewPager with an
 * EmptyFragment at index 0 and the LiveFragment at index 1, starts playback through initPlay, then
 * shows page 1. Player callbacks inherited from BasePlayerActivity show or hide the LiveFragment's
 * blur overlay with a message, always reaching it through list.get(1). getLiveState, called back
 * by the LiveFragment, records the first live and push flags it sees, and onStoppedByError reads
 * them to choose its message. onReplay and onPlayPause build a new StreamingPlayer when the
 * current one is stopped.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.adapter.TabAdapter;
import com.zenraro.fragment.EmptyFragment;
import com.zenraro.fragment.LiveFragment;
import com.zenraro.model.User;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.GPreferencesUtils;
import com.zenraro.tools.LogUtils;
import com.youshixiu.streamingplayer.StreamingPlayer;

import java.util.ArrayList;

public class LiveClientActivity extends BasePlayerActivity implements LiveFragment.FragmentResultCallBack {

    /**
     * Intent extra key that actives writes and onCreate reads back as a serialized User.
     */
    private static final String EXTRA_LIVE_VIDEO = "liveVideo";
    private static final String EXTRA_ANCHOR_HOUSE_ID = "anchorHouseId";
    private FrameLayout mVideoPlayerView;
    private User mLiveVideo;
    private String mLiveUrl;
    private LinearLayout llt_replay;
    private ViewPager mViewPager;
    private LiveFragment mLiveFragment;
    private ArrayList<Fragment> list;
    private String anchorHouseId;
    /**
     * -1 means no state has been reported yet; getLiveState replaces each value only on its first
     * call, so these keep the first reported flags.
     */
    private int isLastLive = -1;
    private int isLastPush = -1;
    private Bitmap overlay;
    protected Bitmap mLoadedImage;

    /**
     * onCreate calls methods on this User without a null check, so callers must always pass one.
     */
    public static void actives(Context context, User liveVideo) {
        Intent i = new Intent(context, LiveClientActivity.class);
        i.putExtra(EXTRA_LIVE_VIDEO, liveVideo);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is set, because mViewPager is assigned inside initView.
        initView();
        // 实例化房间信息
        mLiveVideo = (User) getIntent().getSerializableExtra(EXTRA_LIVE_VIDEO);
        mLiveUrl = mLiveVideo.getVideo_url();
        anchorHouseId = mLiveVideo.getUid();
        String image_url = mLiveVideo.getImage_url();
        list = new ArrayList<Fragment>();
        mLiveFragment = new LiveFragment();
        //使用包运送信息
        Bundle b = new Bundle();
        b.putString("anchor_user_id", anchorHouseId);
        b.putString("image_url", image_url);
        mLiveFragment.setArguments(b);
        // Order matters: every callback casts list.get(1) to LiveFragment, so the LiveFragment
        // must stay at index 1.
        list.add(new EmptyFragment());
        list.add(mLiveFragment);
        mViewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), list));
        initPlay();
        // Page 1 holds the LiveFragment overlay; page 0 is an empty page beside it.
        mViewPager.setCurrentItem(1);
    }

    @Override
    protected void onPause() {
        // Only the field is cleared; list still holds the fragment, so callbacks that use
        // list.get(1) keep reaching it.
        if (isFinishing()) {
            if (mLiveFragment != null) {
                mLiveFragment = null;
            }
        }
        super.onPause();
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_live_client;
    }

    private void initView() {
        mVideoPlayerView = (FrameLayout) findViewById(R.id.videoPlayerView);
        // 重新播放
        llt_replay = (LinearLayout) findViewById(R.id.llt_replay);

        DisplayMetrics metrics = DamiTVAPP.getInstance().getMetrics();
        // Sizes the video container to the full screen in pixels, using the metrics held by the
        // application object.
        mVideoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept alive.
        mViewPager.setOffscreenPageLimit(0);
    }

    private void initPlay() {
        // On a mobile network, a player starts only if the "3gcanplayvideo" preference or
        // m3GPlayerContinue is true; on any other network it always starts. Either way, a new
        // player is built only when none exists or the current one is stopped, so a running stream
        // is never restarted.
        if (AndroidUtils.isMobileNetwork(this)) {
            boolean is3GCanPlay = GPreferencesUtils.getBoolean(this, "3gcanplayvideo");
            if (is3GCanPlay || m3GPlayerContinue) {
                if (mStreamingPlayer == null || isPlayerStoped()) {
                    // Clears the old player's views so that only the new player's output is left
                    // in the container.
                    mVideoPlayerView.removeAllViews();
                    mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
                    mStreamingPlayer.init();
                    mStreamingPlayer.setStreamingPlayerListener(this);
                    mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
                    mIsPlayerStoped = false;
                }
            }
        } else {
            if (mStreamingPlayer == null || isPlayerStoped()) {
                mVideoPlayerView.removeAllViews();
                mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
                mStreamingPlayer.init();
                mStreamingPlayer.setStreamingPlayerListener(this);
                mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
                mIsPlayerStoped = false;
            }
        }
        // The waiting message is shown on every call, even when no player was started;
        // onConnecting and onPlaying hide it again.
        LiveFragment msgFrag = (LiveFragment) list.get(1);
        if (msgFrag != null) {
            msgFrag.setBlurShowHide(View.VISIBLE, "主播正在赶来的路上...", false);
        }
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        LogUtils.d("xx", "onConnecting");
        LiveFragment msgFrag = (LiveFragment) list.get(1);
        if (msgFrag != null) {
            msgFrag.setBlurShowHide(View.GONE, "", false);
        }
    }

    @Override
    public void onPlaying() {
        super.onPlaying();
        LogUtils.d("xx", "onPlaying");
        LiveFragment msgFrag = (LiveFragment) list.get(1);
        if (msgFrag != null) {
            msgFrag.setBlurShowHide(View.GONE, "", false);
        }
    }

    @Override
    public void onConnectionFailed() {
        super.onConnectionFailed();
        LogUtils.d("xx", "onConnectionFailed");
        LiveFragment msgFrag1 = (LiveFragment) list.get(1);
        if (msgFrag1 != null) {
            // Tells a lost local connection apart from a stream that dropped while the device was
            // still online.
            if (!AndroidUtils.isConnect(mContext)) {
                msgFrag1.setBlurShowHide(View.VISIBLE, "请检查网络状态...", false);
            } else {
                msgFrag1.setBlurShowHide(View.VISIBLE, "主播掉线了...", false);
            }
        }
    }

    @Override
    public void onStoppedByEOF() {
        // Only logs; the overlay stays as it was.
        LogUtils.d("xx", "onStoppedByEOF");
    }

    @Override
    public void onStoppedByError() {
        super.onStoppedByError();
        LiveFragment msgFrag = (LiveFragment) list.get(1);
        // Uses the first reported flags: if either was 0, the stream had already ended, so the
        // "too late" message is shown; otherwise the waiting message is shown with the third
        // argument true.
        if (isLastLive == 0 || isLastPush == 0) {
            if (msgFrag != null) {
                msgFrag.setBlurShowHide(View.VISIBLE, "客官，你来晚了", false);
                msgFrag.stopRotateAnimation();
            }
        } else {
            if (msgFrag != null) {
                msgFrag.setBlurShowHide(View.VISIBLE, "主播正在赶来的路上", true);
                msgFrag.stopRotateAnimation();
            }
        }

    }

    @Override
    public void onReconnecting() {
        LogUtils.d("xx", "onReconnecting");
        super.onReconnecting();
    }

    @Override
    protected void setPlayerTips() {
        super.setPlayerTips();
        LiveFragment msgFrag = (LiveFragment) list.get(1);
        if (msgFrag != null) {
            msgFrag.setBlurShowHide(View.VISIBLE, "当前为2G/3G/4G网络,可以到设置页里开启允许哦!", false);
        }
    }

    @Override
    public void allowPlay() {
        super.allowPlay();
        // After the base class allows playback, onPlayPause starts a new player if the current one
        // is stopped.
        onPlayPause();
    }

    @Override
    protected void onPlayPause() {
        // When stopped, rebuilds the player in the same steps as initPlay but skips the
        // mobile-network check; otherwise the base class handles pause and resume.
        if (isPlayerStoped()) {
            mVideoPlayerView.removeAllViews();
            mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
            mStreamingPlayer.init();
            mStreamingPlayer.setStreamingPlayerListener(this);
            mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
            mIsPlayerStoped = false;
        } else {
            super.onPlayPause();
        }
    }

    @Override
    public void getLiveState(int isLive, int isPush) {
        // Example: a first call with (1, 1) sets both fields to 1; a later call with (0, 0) leaves
        // them at 1 but still stops the stream below, so a later onStoppedByError shows the
        // waiting message, not "too late".
        if (isLastLive == -1) {
            isLastLive = isLive;
        }
        if (isLastPush == -1) {
            isLastPush = isPush;
        }
        if (isLive == 0) {// 直播结束
            LiveFragment msgFrag = (LiveFragment) list.get(1);
            if (msgFrag != null) {
                msgFrag.setBlurShowHide(View.VISIBLE, "客官，你来晚了", false);
                msgFrag.stopRotateAnimation();
            }
            // stop is called only while the player reports that it is playing.
            if (mStreamingPlayer != null && mStreamingPlayer.isPlaying()) {
                mStreamingPlayer.stop();
            }
        }
    }

    @Override
    public void onReplay() {
        // Goes through initPlay, so the mobile-network check applies and a running player is left
        // alone.
        initPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
