/*
 * Header shown above content being refreshed. setProgress turns a pull percentage into a rotation
 * of the circle image, the current time, and either the pull hint or the release hint.
 * onRefresh(true) switches to the loading hint and spins the circle without end, until
 * onRefresh(false) or onFinish clears the animation. While mIsOnRefresh is true, setProgress still
 * rotates the image and stamps the time but leaves the hint alone.
 */
package com.zenraro.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.tools.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshView extends FrameLayout {
    /**
     * Progress value at which the pull counts as complete; RefreshLayout passes a 0..100
     * percentage.
     */
    private static final int max = 100;
    private TextView hintTv;
    private TextView timeTv;
    private ImageView circleIv;

    private boolean mIsOnRefresh = false;

    /**
     * The duration to match the progress bar rotation duration
     */
    static final int ROTATION_ANIMATION_DURATION = 1200;

    /**
     * Interpolator for rotation animations. linear interpolator for smooth
     * rotation
     */
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    private Animation loadAnimation;
    private Animation mRotateAnimation;


    public PullToRefreshView(Context context) {
        super(context);
        initView();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.refresh_header, this);
        hintTv = (TextView) view.findViewById(R.id.pull_to_refresh_header_hint_textview);
        timeTv = (TextView) view.findViewById(R.id.pull_to_refresh_header_time);
        circleIv = (ImageView) view.findViewById(R.id.iv_refresh_circle);
        loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotate);


        // Two full turns about the image centre, repeated forever at constant speed; since 720
        // degrees equals 0, each 1200 ms cycle restarts with no visible jump.
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }


    public void setProgress(final int progress) {
        // Posted to the view's queue, so the updates run on the UI thread in the order they were
        // requested.
        post(new Runnable() {
            @Override
            public void run() {
                // Maps progress to 0..180 degrees with integer math: 50 gives 90, 100 gives 180,
                // and values above max turn further.
                circleIv.setRotation(180 * progress / max);
                timeTv.setText(getTime());
                if (!mIsOnRefresh) {
                    // Progress at or past max shows the release-to-refresh hint; anything less
                    // shows the pull-down hint.
                    if (progress >= max) {
                        hintTv.setText("松开后刷新");
                    } else {
                        hintTv.setText("下拉可以刷新");
                    }
                }
            }
        });
    }


    /**
     * Unlike setProgress this is not posted, so it must be called on the UI thread.
     */
    public void onRefresh(boolean isRefresh) {
        mIsOnRefresh = isRefresh;
        if (isRefresh) {
            hintTv.setText("正在加载中...");
            timeTv.setText(getTime());
            circleIv.clearAnimation();
            LogUtils.e("aa", loadAnimation.toString());
            circleIv.startAnimation(mRotateAnimation);
        } else {
            circleIv.clearAnimation();
        }
    }

    public String getTime() {
        // Formats the current time as month-day hour:minute in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date(System.currentTimeMillis());
        String time = format.format(date);
        return time;
    }


    /**
     * Posted, so it runs after any setProgress updates queued before it.
     */
    public void onFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                circleIv.clearAnimation();
            }
        });
    }
}
