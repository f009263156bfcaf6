/*
 * Shows a confirm dialog described by a Builder. newInstance replaces empty texts with string
 * resources and null listeners with no-op listeners that only log, then stores the builder in a
 * new fragment. onCreateDialog passes to createDialog, which inflates luyou_dialog and fills
 * title, content and button texts from the builder. It shows or hides the cancel button and
 * checkbox, and wires each button to call its listener and then dismiss. createDialog can also be
 * called directly with isDialogFragment false to get a plain Dialog that dismisses itself. Both
 * show overloads log exceptions instead of letting them propagate.
 */
package com.zenraro.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.LogUtils;

public class YSXDialogFragment extends DialogFragment {

	private Builder builder;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The builder is only set through setBuilder. A fragment the system rebuilt after a rotation
		// or a restore has none, and its listeners are gone, so it closes.
		if (builder == null) {
			dismissAllowingStateLoss();
			// onCreateDialog must return a Dialog, so an empty one with the same style is returned
			// while the fragment dismisses itself.
			return new Dialog(getActivity(), R.style.dialog);
		}
		// The dialog is built with the context given to the Builder, not the current activity.
		Context context = builder.mContext;
		setCancelable(builder.cancelable);
		
		// Passing null for click makes the confirm listener receive the confirm button itself;
		// true makes both buttons dismiss the fragment rather than only the Dialog.
		return createDialog(context, null, true);
	}
	
	/**
	 * 通过该方法构造任意Dialog的显示样式
	 * @param click 传null则默认传view
	 */
	public Dialog createDialog(final Context context, final View click, final boolean isDialogFragment) {
		// Reads builder fields directly. It expects a builder that has passed through newInstance,
		// which fills every text and listener; texts and listeners left unset are used as they
		// stand.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setCancelable(builder.cancelable);
		View view = LayoutInflater.from(context).inflate(R.layout.luyou_dialog, null, false);
		TextView titletTextView = (TextView) view.findViewById(R.id.title);
		TextView contentTextView = (TextView) view.findViewById(R.id.content);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel);
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm);
		titletTextView.setText(builder.title);
		contentTextView.setText(builder.content);
		checkBox.setText(builder.checkBoxStr);
		confirmBtn.setText(builder.confirmStr);
		// Hiding cancel sets the confirm button to weight 0 and a fixed 120dp width, centered, so
		// it does not stretch across the button row.
		if (!builder.isShowCancel) {
			cancelBtn.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
			lp.weight = 0;
			lp.gravity = Gravity.CENTER;
			lp.width = AndroidUtils.dip2px(context, 120);
			confirmBtn.setLayoutParams(lp);
		} else {
			cancelBtn.setVisibility(View.VISIBLE);
		}
		// The cancel text and listener are set even while the button is hidden.
		cancelBtn.setText(builder.cancelStr);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismissal. The fragment path dismisses the fragment
				// together with its dialog; the plain path dismisses only the Dialog.
				builder.cancelListener.onClick(v);
				if (isDialogFragment) {
					YSXDialogFragment.this.dismiss();
				} else {
					dialog.dismiss();
				}
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, createDialog(ctx, someView, false) passes someView to the listener
				// instead of the confirm button.
				builder.confirmListener.onClick(click == null ? v : click);
				if (isDialogFragment) {
					YSXDialogFragment.this.dismiss();
				} else {
					dialog.dismiss();
				}
			}
		});
		// The checkbox listener is attached whether or not the checkbox is visible.
		checkBox.setOnCheckedChangeListener(builder.checkboxListener);
		if (builder.isShowCheckbox) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		// The content view fills the dialog; the window is then sized to 280dp wide with height
		// fitting the content, and centered vertically.
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.MATCH_PARENT));
		final Window window = dialog.getWindow();
		window.setLayout(AndroidUtils.dip2px(context, 280), 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER_VERTICAL);
		return dialog;
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		// super.show commits a fragment transaction and can throw, for example once the activity
		// has saved its state; the exception is logged and the dialog is not shown.
		try {
			super.show(manager, tag);
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
	}
	
	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Returns 0 when showing failed, otherwise the value from super.show.
		int show = 0;
		try {
			show = super.show(transaction, tag);
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		return show;
	}

	/**
	 * Setters change this mutable object and return it for chaining. create hands it to
	 * newInstance, which writes default values into these same fields.
	 */
	public static class Builder {
		
		/**
		 * Cancel is shown by default and the checkbox hidden, since isShowCheckbox defaults to
		 * false. The dialog can be cancelled unless setCancelable(false) is called.
		 */
		protected boolean isShowCancel = true;// 是否显示取消按钮
		protected boolean isShowCheckbox;
		protected Context mContext;
		protected String title;
		protected String content;
		protected String confirmStr;
		protected String cancelStr;
		protected String checkBoxStr;
		/**
		 * Applied both to the fragment in onCreateDialog and to the Dialog itself in createDialog.
		 */
		protected boolean cancelable = true;
		
		/**
		 * Null until set; newInstance puts in a listener that only logs.
		 */
		protected android.view.View.OnClickListener confirmListener;
		protected android.view.View.OnClickListener cancelListener;
		protected OnCheckedChangeListener checkboxListener;
		
		
		public Builder(Context context) {
			super();
			this.mContext = context;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setConfirmListener(android.view.View.OnClickListener listener) {
			this.confirmListener = listener;
			return this;
		}
		
		public Builder setContent(String str) {
			this.content = str;
			return this;
		}
		
		public Builder setCheckboxListener(OnCheckedChangeListener listener) {
			this.checkboxListener = listener;
			return this;
		}
		
		public Builder setCancelListener(android.view.View.OnClickListener listener) {
			this.cancelListener = listener;
			return this;
		}
		
		public Builder setCancelable(boolean able) {
			this.cancelable = able;
			return this;
		}		
		
		/**
		 * The fragment keeps this builder object, and its fields are read when the dialog is
		 * created at show time. Setter calls made after create but before show still affect what
		 * is displayed.
		 */
		public YSXDialogFragment create() {
			YSXDialogFragment dialog = YSXDialogFragment.newInstance(this);
			return dialog;
		}
		
		public Builder setConfirmStr(String str) {
			this.confirmStr = str;
			return this;
		}
		
		public Builder setCancelStr(String str) {
			this.cancelStr = str;
			return this;
		}
		
		public Builder setCheckBoxStr(String str) {
			this.checkBoxStr = str;
			return this;
		}
		
		public Builder setCheckboxVisible(boolean show) {
			this.isShowCheckbox = show;
			return this;
		}
		
		public Builder setCancelVisible(boolean show) {
			this.isShowCancel = show;
			return this;
		}
	}
	
	
	public void setBuilder(Builder builder) {
		this.builder = builder;
	}

	public static YSXDialogFragment newInstance(Builder builder) {
		// TextUtils.isEmpty treats null and "" alike. For example, setTitle("") still ends up
		// showing the dialog_title resource.
		if (TextUtils.isEmpty(builder.title)) {
			builder.title = builder.mContext.getResources().getString(R.string.dialog_title);
		}
		if (TextUtils.isEmpty(builder.content)) {
			builder.content = builder.mContext.getResources().getString(R.string.dialog_content);
		}
		if (TextUtils.isEmpty(builder.confirmStr)) {
			builder.confirmStr = builder.mContext.getResources().getString(R.string.dialog_confirm);
		}
		if (TextUtils.isEmpty(builder.cancelStr)) {
			builder.cancelStr = builder.mContext.getResources().getString(R.string.dialog_cancel);
		}
		if (builder.confirmListener == null) {
			builder.confirmListener = new android.view.View.OnClickListener() {
				public void onClick(View v) {
					LogUtils.e("confirmListener is empty");
				}
			};
		}
		if (builder.cancelListener == null) {
			builder.cancelListener = new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.e("cancelListener is empty");
				}
			};
		}
		if (TextUtils.isEmpty(builder.checkBoxStr)) {
			builder.checkBoxStr = builder.mContext.getResources().getString(R.string.dialog_checkbox_str);
		}
		if (builder.checkboxListener == null) {
			builder.checkboxListener = new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					LogUtils.e("checkboxListener is empty");
				}
			};
		}
		// The builder is held only in a field, not in the fragment's arguments.
		YSXDialogFragment dialogFragment = new YSXDialogFragment();
		dialogFragment.setBuilder(builder);
		return dialogFragment;
	}
}
