/*
 * After inflation, hookButtons walks the whole view tree under the group, gives id-less
 * RadioButtons a generated id, records a checked one and attaches the shared mChildListener. When
 * a button becomes checked, that listener finds the previously checked button by id, unchecks it,
 * stores the new id and tells the group's listener. Only buttons present when inflation finishes
 * are hooked.
 */
package com.zenraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A RadioGroup whose buttons may sit inside nested layouts (rows of buttons): checking one
 * button unchecks the others, wherever they are under this group.
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	/**
	 * The id of the checked button, or NO_ID when none is checked; the listener uses it to find
	 * the button to uncheck.
	 */
	private int mCheckedId = View.NO_ID;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isChecked) {
				return;
			}
			View old = mCheckedId == View.NO_ID ? null : findViewById(mCheckedId);
			// Unchecking the old button calls back here with isChecked false, which is ignored.
			if (old instanceof RadioButton && old != buttonView) {
				((RadioButton) old).setChecked(false);
			}
			mCheckedId = buttonView.getId();
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, mCheckedId);
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		hookButtons(this);
	}

	private void hookButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				// Every button needs an id, because the checked button is tracked and found again
				// by id alone.
				if (button.getId() == View.NO_ID) {
					button.setId(View.generateViewId());
				}
				// If several buttons are checked in the layout, the last one found wins.
				if (button.isChecked()) {
					mCheckedId = button.getId();
				}
				button.setOnCheckedChangeListener(mChildListener);
			} else if (child instanceof ViewGroup) {
				hookButtons((ViewGroup) child);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}
}
