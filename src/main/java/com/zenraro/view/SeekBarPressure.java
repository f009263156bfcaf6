package com.zenraro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs choosing a range [progressLow, progressHigh] between min and max.
 * The thumbs never come closer than the duration set, so the range is at least that long. Dragging
 * a thumb reports both values, both thumb positions in px, max and min to the listener; values set
 * in code are not reported.
 */
public class SeekBarPressure extends View {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh,
				int mprogressLow, int mprogressHigh, double max, double min);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mThumbRadius;
	private double mMin = 0;
	private double mMax = 100;
	private double mProgressLow = 0;
	private double mProgressHigh = 100;
	private double mDuration = 0;
	/** The thumb being dragged: -1 low, 1 high, 0 none. */
	private int mDragging;
	private OnSeekBarChangeListener mListener;

	public SeekBarPressure(Context context) {
		this(context, null);
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThumbRadius = 10 * getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (mThumbRadius * 3));
	}

	public void setMin(double min) {
		mMin = min;
		mProgressLow = Math.max(mProgressLow, min);
		invalidate();
	}

	public void setMax(double max) {
		mMax = max;
		mProgressHigh = Math.min(mProgressHigh, max);
		invalidate();
	}

	public void setDuration(double duration) {
		mDuration = duration;
	}

	public void setProgressLow(double progressLow) {
		mProgressLow = Math.max(mMin, Math.min(progressLow, mProgressHigh));
		invalidate();
	}

	public void setProgressHigh(double progressHigh) {
		mProgressHigh = Math.min(mMax, Math.max(progressHigh, mProgressLow));
		invalidate();
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	private float left() {
		return getPaddingLeft() + mThumbRadius;
	}

	private float trackWidth() {
		return Math.max(getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius, 1);
	}

	private int toX(double value) {
		double span = mMax - mMin;
		return (int) (left() + (span <= 0 ? 0 : (value - mMin) / span * trackWidth()));
	}

	private double toValue(float x) {
		double fraction = Math.max(0, Math.min(1, (x - left()) / trackWidth()));
		return mMin + fraction * (mMax - mMin);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		int lowX = toX(mProgressLow);
		int highX = toX(mProgressHigh);
		mPaint.setStrokeWidth(mThumbRadius / 3);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(left(), cy, left() + trackWidth(), cy, mPaint);
		mPaint.setColor(0xFFFF5A7E);
		canvas.drawLine(lowX, cy, highX, cy, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(lowX, cy, mThumbRadius, mPaint);
		canvas.drawCircle(highX, cy, mThumbRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken; on a tie (thumbs together) the side of the touch decides.
			float toLow = Math.abs(x - toX(mProgressLow));
			float toHigh = Math.abs(x - toX(mProgressHigh));
			mDragging = toLow < toHigh || (toLow == toHigh && x < toX(mProgressLow)) ? -1 : 1;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging == 0) {
				return false;
			}
			double value = toValue(x);
			if (mDragging < 0) {
				mProgressLow = Math.max(mMin, Math.min(value, mProgressHigh - mDuration));
			} else {
				mProgressHigh = Math.min(mMax, Math.max(value, mProgressLow + mDuration));
			}
			invalidate();
			if (mListener != null) {
				mListener.onProgressChanged(this, mProgressLow, mProgressHigh, toX(mProgressLow),
						toX(mProgressHigh), mMax, mMin);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = 0;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
