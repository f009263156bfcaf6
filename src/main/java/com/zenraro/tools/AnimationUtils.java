/*
 * Scales a view up to 1.3 times its size and back to normal, on both axes, with a 300 ms property
 * animation for each direction.
 */
package com.zenraro.tools;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

public class AnimationUtils {
	
	/***
	 * 属性动画放大效果
	 * @param context
	 * @param v
	 */
	public static void increasePropertyAnimation(Context context,View v){
		PropertyValuesHolder scaleXValuesHolder =
		        PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f);
		PropertyValuesHolder scaleYValuesHolder =
		        PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f);
		// Both axes run in one animator so they stay in step.
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v, scaleXValuesHolder, scaleYValuesHolder);
		objectAnimator.setDuration(300);
		objectAnimator.start();
	}
	
	/***
	 * 属性动画恢复还原
	 * @param context
	 * @param v
	 */
	public static void OutPropertyAnimation(Context context,View v){
		// This always starts from 1.3, so calling it while the view is at another scale makes it
		// jump to 1.3 first.
		PropertyValuesHolder scaleXValuesHolder =
		        PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1f);
		PropertyValuesHolder scaleYValuesHolder =
		        PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1f);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v, scaleXValuesHolder, scaleYValuesHolder);
		objectAnimator.setDuration(300);
		objectAnimator.start();
	}

}
