/*
 * Static helpers that build PopupWindows from a layout resource and an animation style. Each
 * window is sized to its content, focusable, and closes on outside touches. A further helper
 * changes the host activity window's alpha and adds its dim-behind flag. The class extends
 * PopupWindow, but its helpers return plain PopupWindow instances.
 */
package com.zenraro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomerPopWindow extends PopupWindow {

	/**
	 * 创建PopupWindow
	 * 
	 * @param cx
	 * @param layout
	 *            要显示的布局文件
	 * @param animationFade
	 *            动画资源
	 * @return PopupWindow
	 */
	public static PopupWindow makePopupWindowLayout(Context cx, int layout,
			int animationFade) {
		View win = ((LayoutInflater) cx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				layout, null);
		PopupWindow window1 = new PopupWindow(cx);
		window1.setAnimationStyle(animationFade);
		window1.setWidth(LayoutParams.WRAP_CONTENT);
		window1.setHeight(LayoutParams.WRAP_CONTENT);
		window1.setContentView(win);
		window1.setFocusable(true);
		window1.setTouchable(true);
		// A background drawable is set alongside setOutsideTouchable so that touches outside the
		// popup close it.
		window1.setBackgroundDrawable(new BitmapDrawable());
		window1.setOutsideTouchable(true);
		return window1;
	}

	/**
	 * 创建PopupWindow，背景为ColorDrawable
	 * 
	 * @param cx
	 * @param layout
	 *            要显示的布局文件
	 * @param animationFade
	 *            动画资源
	 * @return PopupWindow
	 */
	public static PopupWindow makePopupWindowLayout(Context cx, int layout,
			int animationFade, boolean isScreenOverlay) {
		PopupWindow window;
		if (isScreenOverlay) {
			View win = ((LayoutInflater) cx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(layout, null);
			window = new PopupWindow(cx);
			window.setAnimationStyle(animationFade);
			window.setWidth(LayoutParams.WRAP_CONTENT);
			window.setHeight(LayoutParams.WRAP_CONTENT);
			window.setContentView(win);
			window.setFocusable(true);
			window.setTouchable(true);
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setOutsideTouchable(true);

			// In overlay mode the BitmapDrawable is replaced by an empty, transparent
			// ColorDrawable; every other setting matches the three-argument builder.
			ColorDrawable dw = new ColorDrawable();
			window.setBackgroundDrawable(dw);
			window.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
		} else {
			// Without overlay, building is delegated to the three-argument builder.
			window = makePopupWindowLayout(cx, layout, animationFade);
		}
		return window;
	}

	/**
	 * 修改背景灰暗度
	 * 
	 * @param context
	 * @param bgAlpha
	 */
	static void backgroundAlpha(Activity context, float bgAlpha) {
		// bgAlpha sets the activity window's own alpha, for example 0.5 for half transparent.
		// FLAG_DIM_BEHIND is added on every call.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}
}
