/*
 * Draws five filled concentric circles and a stroked ring that steps outward through them. A
 * `Handler` runnable advances `position` every 150 ms, wraps after the last radius and
 * invalidates. Attach clears any pending tick before posting a new one, and detach removes it, so
 * at most one loop runs.
 */
package com.zenraro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class RadarView2 extends View {
	private Paint mPaintBg;
	private Paint mPaintSolid;
	/**
	 * Radii as fractions of the measured width; for w = 400 they give 100, 125, 150, 175 and 200.
	 */
	private float[] radios = new float[]{0.25f,0.3125f,0.375f,0.4375f,0.5f};
	private int position;
	private int w, h;
	private Matrix matrix;
	private Handler mHandler = new Handler();

	public RadarView2(Context context) {
		this(context, null);
	}

	public RadarView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RadarView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
		mHandler.postDelayed(mRunnable, 500);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		w = getMeasuredWidth();
		h = getMeasuredHeight();
	}

	private void initPaint() {
		mPaintBg = new Paint();
		mPaintBg.setColor(Color.parseColor("#55ffff00"));
		mPaintBg.setAntiAlias(true);
		mPaintBg.setStyle(Paint.Style.FILL);
		SweepGradient sweepGradient = new SweepGradient(w / 2, h / 2, Color.parseColor("#ffff00"), Color.parseColor("#ffffff00"));
		mPaintBg.setShader(sweepGradient);
		
		mPaintSolid = new Paint();
		mPaintSolid.setAntiAlias(true);
		mPaintSolid.setStrokeWidth(4);
		mPaintSolid.setColor(Color.parseColor("#ffff00"));
		mPaintSolid.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (float radio : radios) {
			// Filled circles are drawn from smallest to largest with the same paint.
			canvas.drawCircle(w / 2, h / 2, w * radio, mPaintBg);
		}
		
		// `position` stays within 0..4 because the runnable wraps it.
		float radio = radios[position];
		canvas.drawCircle(w / 2, h / 2, w * radio, mPaintSolid);
		super.onDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps the constructor's post and this one from running two loops at once.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 500);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mRunnable);
		super.onDetachedFromWindow();
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			position++;
			// After index 4 the counter reaches 5 and resets to 0, so one sweep of the five rings
			// takes 750 ms.
			if (position >= radios.length) {
				position = 0;
			}
			invalidate();
			mHandler.postDelayed(mRunnable, 150);
		}
	};
}
