/*
 * Shows a dialog with a fixed layout that the user cannot close with the back or search key. The
 * root view takes focus in touch mode so that its key listener receives those keys and consumes
 * them, while other keys pass through unhandled.
 */
package com.zenraro.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;

public class UnlikeDialogFragment extends DialogFragment implements View.OnKeyListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.dialog);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_un_like, container, false);
		// The key listener gets events only while the view has focus, so focus is requested right
		// after inflating.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(this);
		return view;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// swallow back and search keys
		if (keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
