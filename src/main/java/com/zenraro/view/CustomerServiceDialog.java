/*
 * The constructor fills in the dialog's layout and wires its buttons. onClick closes the dialog
 * for either button and, for the call button only, starts the dialer with the stored number.
 */
package com.zenraro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zenraro.R;

/**
 * Shows the customer service phone number; "call" opens the dialer with it.
 */
public class CustomerServiceDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private String mPhoneNumber;

	public CustomerServiceDialog(Context context, String phoneNumber) {
		super(context, R.style.dialog);
		mContext = context;
		mPhoneNumber = phoneNumber;
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_customer_service);
		((TextView) findViewById(R.id.tv_phone_number)).setText(phoneNumber);
		findViewById(R.id.tv_call).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the cancel button needs no branch of its own.
		dismiss();
		if (v.getId() == R.id.tv_call) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNumber));
			// NEW_TASK lets the dialer start even when the stored context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
