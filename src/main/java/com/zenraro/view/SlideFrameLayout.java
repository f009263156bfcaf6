/*
 * Frame layout that reports a leftward swipe to an ISlideListener. The gesture detector is created
 * on the first setListener call; until then, touches go through the normal FrameLayout handling.
 */
package com.zenraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenraro.tools.LogUtils;

/**
 * 手指左滑绑定事件View
 * 
 */
public class SlideFrameLayout extends FrameLayout {
	/**
	 * Horizontal distance, in pixels, that a fling must cover to the left before onSlide fires.
	 */
	private final int minMove = 120;// 最小值
	private final int minVelocity = 2;
	public ISlideListener mListener;
	private GestureDetector mGestureDetector;

	public SlideFrameLayout(Context context) {
		super(context);
		init(context);
	}

	public SlideFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlideFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
	}

	public void setListener(ISlideListener listener) {
		this.mListener = listener;
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

				@Override
				public boolean onDown(MotionEvent e) {
					// Returning true claims the gesture at the down event, which the detector
					// needs in order to see the rest of the gesture and report a fling.
					return true;
				}

				@Override
				public void onShowPress(MotionEvent e) {
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// Start x minus end x is positive for a leftward move: a fling from x=400 to
					// x=250 gives 150, which is above 120, so onSlide runs. Speed is not checked.
					int moveX = (int) (e1.getX() - e2.getX());
					LogUtils.e("fling", velocityX + "velocity" + velocityY);
					if (moveX > minMove) {
						if (mListener != null) {
							mListener.onSlide();
						}
					}

					return false;
				}
			});
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector != null) {
			return mGestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	public interface ISlideListener {
		public void onSlide();
	}

}
