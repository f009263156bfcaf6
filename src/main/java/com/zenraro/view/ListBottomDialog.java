/*
 * Bottom menu dialog holding a ListView of strings backed by StringAdapter; item clicks are passed
 * to an optional OnMenuItemClick as the row position.
 */
package com.zenraro.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenraro.R;
import com.zenraro.adapter.StringAdapter;

import java.util.List;

/**
 * 底部Menu弹出窗
 */
public class ListBottomDialog extends Dialog {
	private ListView mLvMenu;
	private StringAdapter mAdapter;
	private Context mContext;
	private OnMenuItemClick mOnMenuItemClick;

	public ListBottomDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		// Touching outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
		initView();
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.gravity = Gravity.BOTTOM;
		// Gravity pins the window to the bottom edge, alpha 0.8 makes the whole window slightly
		// translucent, and the width matches the display width at construction.
		p.alpha = 0.8f;
		p.width = m.getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(p);
	}

	private void initView() {
		setContentView(R.layout.layout_bottom_dialog);
		mLvMenu = (ListView) findViewById(R.id.lv_menu);
		mAdapter = new StringAdapter(mContext);
		mLvMenu.setAdapter(mAdapter);
		mLvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (mOnMenuItemClick != null) {
					// Clicks are ignored while no listener is set; position is the row's index in
					// the adapter.
					mOnMenuItemClick.onItemClick(position);
				}
			}
		});
	}

	public void setData(List<String> strings) {
		mAdapter.setData(strings);
	}

	public void setOnMenuItemClick(OnMenuItemClick onMenuItemClick) {
		mOnMenuItemClick = onMenuItemClick;
	}

	public interface OnMenuItemClick {
		void onItemClick(int position);
	}
}
