/*
 * Lets the user drag a text view around inside this frame after holding it for half a second, and
 * treats a short tap on it as a click. onTouchEvent records the touch point and posts a delayed
 * message to handler. Once handleMessage sets isDragged, each move shifts the text view by the
 * change in pointer position through dragView, which keeps it inside the frame. Releasing or
 * cancelling clears drag mode and removes the pending message.
 */
package com.zenraro.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenraro.R;

/**
 * 可拖拽View
 */
public class DraggbleView extends FrameLayout {
	private TextView draggbleTv;
	/** 记录是否拖动 */
	private boolean isDragged;
	private long startTime, moveTime;

	/** 按下的坐标 */
	private int downX, downY;
	/** 移动过程 坐标 */
	private int moveX, moveY;

	public DraggbleView(Context context) {
		super(context);
		init(context);
	}

	public DraggbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DraggbleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater lin = LayoutInflater.from(context);
		draggbleTv = (TextView) lin.inflate(R.layout.layout_draggble, this)
				.findViewById(R.id.iv_draggble);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims the gesture so later events reach this view. Returning false on a
		// press outside the text view lets the touch go to views beneath.
		boolean hasSuper = true;
		boolean clickOn = clickOnView(event, draggbleTv);
		Log.e("aa",event.getAction()+"");
		switch (event.getAction()) {
		/** 按下 */
		case MotionEvent.ACTION_DOWN:
			/** 按下的坐标 */
			downX = (int) event.getX();
			downY = (int) event.getY();

			if (!clickOn) {
				hasSuper = false;
			}else{
                //500毫秒后发消息 改变为拖动模式
                startTime = System.currentTimeMillis();
                // Message 0 turns on drag mode. It is removed on release or cancel, or on a move outside
                // the text view before dragging began.
                handler.sendEmptyMessageDelayed(0, 500);
            }
			break;
		/** 移动 **/
		case MotionEvent.ACTION_MOVE:
			if (isDragged) {
				moveX = (int) event.getX();
				moveY = (int) event.getY();
				dragView(draggbleTv, moveX - downX, moveY - downY);

				// Moves the reference point to the current position, so the next move applies only
				// the new change and not the total since the press.
				downX = (int) event.getX();
				downY = (int) event.getY();
			}else if(!clickOn){
				handler.removeMessages(0);
				hasSuper = false;
			}
			break;
		case MotionEvent.ACTION_UP:
            // A release counts as a click only if it lands on the text view before drag mode
            // started, that is, within about 500 ms of the press.
            if (clickOn&&!isDragged&&mListner!=null) {
                    mListner.onClick(draggbleTv);
            }
			handler.removeMessages(0);
			setBackgroundColor(Color.TRANSPARENT);
			isDragged = false;
			hasSuper = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			handler.removeMessages(0);
			setBackgroundColor(Color.TRANSPARENT);
			isDragged = false;
			hasSuper = super.onTouchEvent(event);
			break;
		default:
			hasSuper = super.onTouchEvent(event);
			break;
		}
		return hasSuper;
	};

	/**
	 * 长按发消息
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 改变状态
			isDragged = true;
			// Half-transparent background while dragging. It goes back to transparent on
			// ACTION_UP or ACTION_CANCEL.
			setBackgroundColor(Color.parseColor("#55ffffff"));
		}

	};

	/**
	 * 拖动 View
	 * 
	 * @param mView
	 * @param offX
	 * @param offY
	 */
	private void dragView(View mView, int offX, int offY) {

		// Moves mView by the offsets while clamping each axis to this frame's bounds. Example: a
		// view 100 wide at left 20 with offX -50 gives -30, so it is placed from 0 to 100.
		int left = 0, right = 0, top = 0, bottom = 0;
		// 四个边界的判断，可以让按钮只能在界面内部移动
		// 左边界判断
		if ((mView.getLeft() + offX < 0)) {
			left = 0;
			right = mView.getWidth();

			// 右边界判断
		} else if ((mView.getRight() + offX > this.getWidth())) {
			left = this.getWidth() - mView.getWidth();
			right = getWidth();

			// 没有移除边界
		} else {
			left = mView.getLeft() + offX;
			right = mView.getRight() + offX;
		}

		// 上边界判断
		if ((mView.getTop() + offY < 0)) {
			top = 0;
			bottom = mView.getHeight();

			// 下边界判断
		} else if (mView.getBottom() + offY > this.getHeight()) {
			top = this.getHeight() - mView.getHeight();
			bottom = this.getHeight();

			// 没有移除边界
		} else {
			top = mView.getTop() + offY;
			bottom = mView.getBottom() + offY;
		}
		mView.layout(left, top, right, bottom);
	}

   

    /**
     * 点击是否在控件区域上
     * 
     * @param event
     * @param view
     * @return
     */
    private boolean clickOnView(MotionEvent event, View view) {
        // The event coordinates are relative to this frame, as are the child's bounds; touches on
        // the edges count as inside.
        float x = event.getX();
        float y = event.getY();
            
        if (x >= view.getLeft()
                && x <= view.getRight()
                && y >= view.getTop()
                && y <= view.getBottom()) {
            return true;
        }
        return false;
    }

    /**
     * Optional; called with the text view on a tap that did not become a drag.
     */
    private OnClickListener mListner;

    public void setOnDraggbleClick(OnClickListener listener) {
        this.mListner = listener;
    }

  
}
