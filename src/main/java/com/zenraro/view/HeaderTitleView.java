package com.zenraro.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.zenraro.R;

/**
 * A section title row: a mark on the left, the title, and a "more" sign on the right.
 */
public class HeaderTitleView extends TextView {
	private Drawable mLeftDrawable;
	private Drawable mRightDrawable;

	public HeaderTitleView(Context context) {
		super(context);
		init();
	}

	public HeaderTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER_VERTICAL);
		setCompoundDrawablePadding(padding / 2);
		mLeftDrawable = getResources().getDrawable(R.drawable.shape_title_mark);
		mRightDrawable = getResources().getDrawable(R.drawable.ic_title_more);
		showDrawables();
	}

	public void setTitle(int resId) {
		setText(resId);
	}

	public void setTitle(String title) {
		setText(title);
	}

	/**
	 * Null drops the left mark.
	 */
	public void setLeftDrawable(Drawable drawable) {
		mLeftDrawable = drawable;
		showDrawables();
	}

	/**
	 * Drops the "more" sign, for titles that lead nowhere.
	 */
	public void setEmptyDrawable() {
		mRightDrawable = null;
		showDrawables();
	}

	private void showDrawables() {
		setCompoundDrawablesWithIntrinsicBounds(mLeftDrawable, null, mRightDrawable, null);
	}
}
