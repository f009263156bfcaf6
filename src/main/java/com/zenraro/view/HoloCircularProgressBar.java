/*
 * onAttachedToWindow builds and starts a ValueAnimator whose updates store the angle in mAngle and
 * redraw. onDetachedFromWindow cancels it, and onDraw paints the track circle and the arc at the
 * stored angle.
 */
package com.zenraro.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A thin ring with a brighter quarter arc running round it once a second, shown while a call is
 * being connected. It turns only while attached to a window.
 */
public class HoloCircularProgressBar extends View {
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private float mAngle;
	private ValueAnimator mAnimator;

	public HoloCircularProgressBar(Context context) {
		super(context);
		init();
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// A 4 dp stroke, converted to px by the screen density; both paints share it.
		float stroke = 4 * getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(stroke);
		// Alpha 0x55 makes the track a faint white under the fully opaque white arc.
		mTrackPaint.setColor(0x55FFFFFF);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(stroke);
		mArcPaint.setColor(Color.WHITE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new animator is made on each attach; its values are degrees of rotation.
		mAnimator = ValueAnimator.ofFloat(0, 360);
		mAnimator.setDuration(1000);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAnimator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval is the centered square of the shorter side, inset by half the stroke so the
		// stroke stays inside the view. In a 100×80 view with a 4 px stroke, the oval spans 12 to
		// 88 across and 2 to 78 down.
		float half = mTrackPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		mOval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
				(getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
		canvas.drawOval(mOval, mTrackPaint);
		// Canvas 0° points right, so starting at mAngle − 90 puts angle 0 at the top; the 90°
		// sweep is the quarter arc.
		canvas.drawArc(mOval, mAngle - 90, 90, false, mArcPaint);
	}
}
