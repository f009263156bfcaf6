/*
 * Draws a radar: three ring outlines plus a sweep-gradient disc that rotates one degree per tick.
 * A `Handler` runnable advances `degrees` and invalidates every 10 ms, with the first tick 500 ms
 * after construction. Detaching removes the runnable and sets `mStopped`, and reattaching restarts
 * it. `onMeasure` stores the size and screen position that `onDraw` and the runnable use for
 * centers and the rotation pivot.
 */
package com.zenraro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.zenraro.R;
import com.zenraro.tools.UIUtils;

@SuppressLint("DrawAllocation")
public class RadarView extends View {
	private Paint mPaintLine;
	private Paint mPaintSolid;
	private int w, h;
	private Matrix matrix;
	private int degrees;
	private Handler mHandler = new Handler();
	/**
	 * Screen position from `onMeasure`, added to the center for both the disc and the rotation
	 * pivot.
	 */
	private int[] location = new int[2];

	public RadarView(Context context) {
		this(context, null);
	}

	public RadarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
		mHandler.postDelayed(mRunnable, 500);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		w = getMeasuredWidth();
		h = getMeasuredHeight();
		getLocationOnScreen(location);
	}

	private void initPaint() {
		mPaintLine = new Paint();
		mPaintLine.setColor(UIUtils.getColor(R.color.theme_color));
		mPaintLine.setStrokeWidth(1);
		mPaintLine.setAntiAlias(true);
		mPaintLine.setStyle(Paint.Style.STROKE);

		mPaintSolid = new Paint();
		mPaintSolid.setAntiAlias(true);
		mPaintSolid.setStyle(Paint.Style.FILL);
		matrix = new Matrix();
		mPaintSolid.setColor(Color.RED);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制线
		canvas.drawCircle(w / 2, h / 2, w / 4, mPaintLine);
		// Ring radii are 1/4, 3/8 and 1/2 of the width; for w = 400 that gives 100, 150 and 200.
		canvas.drawCircle(w / 2, h / 2, w * 3 / 8, mPaintLine);
		canvas.drawCircle(w / 2, h / 2, w * 4 / 8, mPaintLine);

		// 绘制图案
		Shader mShader = new SweepGradient(w / 2, h / 2, 0, Color.parseColor("#33fac202"));
		mPaintSolid.setShader(mShader);
		matrix.setRotate(degrees, w / 2 + location[0], h / 2 + location[1]);
		// `setMatrix` replaces the canvas's current matrix with this rotation about the offset
		// center.
		canvas.setMatrix(matrix);
		canvas.drawCircle(w / 2 + location[0], h / 2 + location[1], w * 4 / 8, mPaintSolid);
		// The matrix is set from degrees on each draw, so the shown angle equals degrees however
		// many ticks run per frame.
		matrix.reset();

		super.onDraw(canvas);
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// One degree every 10 ms gives a nominal full turn in about 3.6 seconds.
			degrees += 1;
			matrix.setRotate(degrees, w / 2 + location[0], h / 2 + location[1]);
			invalidate();
			mHandler.postDelayed(mRunnable, 10);
		}
	};

	/**
	 * Set on detach, so the first attach does not post a second loop on top of the one the
	 * constructor already posted.
	 */
	private boolean mStopped;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mStopped) {
			mStopped = false;
			mHandler.postDelayed(mRunnable, 10);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mRunnable);
		mStopped = true;
		super.onDetachedFromWindow();
	}
}
