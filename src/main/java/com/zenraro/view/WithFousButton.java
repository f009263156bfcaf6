/*
 * An image button whose click behaviour depends on a state from 1 to 5, which changeState also
 * uses as the image level. In states 1 and 4 a click opens a confirmation dialog that runs the
 * caller's listener on confirm. States 2 and 3 call the listener directly, and state 5, the
 * initial one, ignores clicks. getNextState gives the paired state to switch to after an action.
 */
package com.zenraro.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenraro.fragment.YSXDialogFragment;

public class WithFousButton extends ImageView implements View.OnClickListener {

	private int mCurrentState = 5;
	private View.OnClickListener mClickListener;
	private Dialog mConfirmDialog;

	private boolean isShow;

	private int pullImageViewState;

	public WithFousButton(Context context) {
		super(context);
	}

	public WithFousButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WithFousButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Registers this view as the real listener and keeps the caller's listener, so onClick can put
	 * the confirmation dialog in front of it.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(this);

		mClickListener = l;
	}

	@Override
	public void onClick(View v) {

		if ((mCurrentState == 1) || (mCurrentState == 4)) {
			YSXDialogFragment dialog = new YSXDialogFragment.Builder(
					getContext()).setCancelable(true).setTitle("提示")
					.setContent("确定要取消关注么？")
					.setConfirmListener(mClickListener).create();
			mConfirmDialog = dialog.createDialog(getContext(), this, false);
			mConfirmDialog.show();
		} else if ((mCurrentState <= 4) && (mCurrentState >= 1)) {
			if (mClickListener != null) {
				mClickListener.onClick(v);
			}
		}

	}

	public int getCurrentState() {
		return mCurrentState;
	}

	/**
	 * Pairs 1 with 3 and 2 with 4 in both directions; any other state, including 5, maps to 5. For
	 * example, from 4 it returns 2.
	 */
	public int getNextState() {
		int nextState = 5;

		if (mCurrentState == 1) {
			nextState = 3;
		} else if (mCurrentState == 3) {
			nextState = 1;
		} else if (mCurrentState == 2) {
			nextState = 4;
		} else if (mCurrentState == 4) {
			nextState = 2;
		}

		return nextState;
	}

	public void changeState(int state) {
		// The image level selects the drawable level, so a level-list drawable can show one image
		// per state.
		mCurrentState = state;
		setImageLevel(state);
	}

	public void setShowWithFousBtn(boolean isShow) {
		this.isShow = isShow;
	}

	public void setPullImageViewState(int pullImageViewState) {
		this.pullImageViewState = pullImageViewState;
	}

}
