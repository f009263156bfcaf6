/*
 * Draws a stroked white ring inset 8 dp from the view's half-width, with one larger and one
 * smaller filled dot on that ring, and spins the dots around the centre. onSizeChanged places the
 * dots once per size change from their fixed angles. onDraw rotates the canvas by the current
 * angle before drawing them, so only angle changes per frame. startRotate posts a message that
 * runs startAnimation after 500 ms. That animator maps 0..1 over 3 s to 0..360 degrees and redraws
 * on each update, and stopAnimation cancels and drops it so the next start builds a fresh one.
 */
package com.zenraro.view;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.zenraro.tools.UnitFormatter;

public class CircleRotate extends View {
	private int mWidth, mHeight;
	private Paint mPaint;
	private Paint mPaint2;
	private float rotateRadiu;
	private double largeRotate = 90;
	private float largeX;
	private float largeY;
	private double smallRotate = 105;
	private float smallX;
	private float smallY;
	private float angle;
	private ValueAnimator animator;
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			startAnimation();
		};
	};
	public CircleRotate(Context context) {
		super(context);
		init(context);
	}

	public CircleRotate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircleRotate(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setStrokeWidth(4);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint2 = new Paint();
		mPaint2.setAntiAlias(true);
		mPaint2.setStyle(Paint.Style.FILL);
		mPaint2.setColor(Color.WHITE);
		new Thread(new Runnable() {
			@Override
			public void run() {
			
			}
		});
	}
	boolean flag = false;
	/**
	 * Angles are in degrees measured from the positive y axis, with x = r·sin and y = r·cos. For
	 * example, 90 degrees with r = 100 gives x = 100 and y ≈ 0, so the large dot rests right of
	 * centre. At 105 degrees, y ≈ -26, which is slightly above centre because canvas y grows
	 * downward.
	 */
	private float getX(double rotate, int radius) {
		double sin = Math.sin(Math.PI * rotate / 180);
		float x = (float) (radius * sin);
		return x;
	}

	private float getY(double rotate, int radius) {
		double sin = Math.cos(Math.PI * rotate / 180);
		float y = (float) (radius * sin);
		return y;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// The dots use the same width-based radius as the ring, so they sit on it. A zero width
		// skips the update and leaves the dot positions unchanged.
		if(mWidth!=0){
			largeX = mWidth/2+getX(largeRotate, mWidth / 2 - UnitFormatter.dp2px(8));
			largeY = mHeight/2+getY(largeRotate, mWidth / 2 - UnitFormatter.dp2px(8));
			smallX = mWidth/2+getX(smallRotate, mWidth / 2 - UnitFormatter.dp2px(8));
			smallY = mHeight/2+getY(smallRotate, mWidth / 2 - UnitFormatter.dp2px(8));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2 -  UnitFormatter.dp2px(8), mPaint);
		// save/restore limits the rotation to the two dots; the ring is drawn before it and is
		// never rotated.
		canvas.save();
		canvas.rotate(angle, mWidth/2, mHeight/2);
		canvas.drawCircle(largeX, largeY, UnitFormatter.dp2px(8), mPaint2);
		canvas.drawCircle(smallX, smallY, UnitFormatter.dp2px(5), mPaint2);
		canvas.restore();
		super.onDraw(canvas);
	}

	public void startRotate(){
		// Removing any pending message first means repeated calls within 500 ms collapse into a
		// single delayed start.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 500);
	}
	private void startAnimation() {
		// The animator is built once and reused while non-null. The isRunning check stops a second
		// start from restarting it mid-spin.
		if (animator == null) {
			animator = ValueAnimator.ofFloat(0, 1);
			animator.setDuration(3000);
			animator.setInterpolator(new LinearInterpolator());
			animator.setRepeatCount(Animation.INFINITE);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// For example, an animated value of 0.25 gives a 90 degree rotation.
					angle = (float) animation.getAnimatedValue() * 360;
					invalidate();
				}
			});
		}
		if (!animator.isRunning()) {
			animator.start();
		}
	}
	
	public void stopAnimation(){
		if(null!=animator){
			animator.cancel();
			animator = null;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
	}
	
}
