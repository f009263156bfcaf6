/*
 * RelativeLayout that, on every touch event reaching it, hides the soft keyboard and notifies an
 * optional callback before passing the event on as usual.
 */
package com.zenraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zenraro.tools.AndroidUtils;

/**
 * 在键盘弹出时隐藏键盘的父布局
 */
public class HideKeyboardLayout extends RelativeLayout {
	private CallBack mCallBack;
	public HideKeyboardLayout(Context context) {
		super(context);
	}
	
	public HideKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}
	
	public void setCallBack(CallBack callBack){
		mCallBack = callBack;
	}

	/**
	 * 拦截布局内点击事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for every event of a gesture, down, move and up alike, and before the children see
		// it; returning super's result leaves normal touch handling intact.
		reset();
		if(mCallBack != null){
			mCallBack.onCallBack();
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void reset(){
		AndroidUtils.hideKeyboard(this);		
	}
	
	public interface CallBack{
		public void onCallBack();
	}
}
