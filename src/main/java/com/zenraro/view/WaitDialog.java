/*
 * Modal loading dialog: it shows the loading layout in the loading_dialog style with a transparent
 * content background, and touches outside it do not dismiss it.
 */
package com.zenraro.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenraro.R;

public class WaitDialog extends Dialog {

	public WaitDialog(Context context) {
		super(context, R.style.loading_dialog);

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.loading_activity, null, false);

		contentView.setBackgroundColor(0);

		setCanceledOnTouchOutside(false);

		setContentView(contentView);
	}


}
