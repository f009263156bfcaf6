/*
 * Shows a text with a toggle label that expands it to all lines or collapses it back to a two-line
 * limit. setText sets the content and registers a one-shot global-layout callback, because the
 * line count and ellipsis are known only after layout. That callback sets the toggle label when
 * the last line is ellipsized, or hides the toggle otherwise. Clicks on the toggle flip mState
 * between collapsed and expanded, changing the content's line limit and label together.
 */
package com.zenraro.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.tools.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class TextViewStretch extends FrameLayout implements View.OnClickListener,ViewTreeObserver.OnGlobalLayoutListener {

	private TextView contentTv;
	private TextView expandTv;
	private static final int SHRINK_UP_STATE = 1;
	private static final int SPREAD_STATE = 2;
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 2;
	/**
	 * Per instance, so toggling one view does not change what a click on any other view does.
	 */
	private int mState = SHRINK_UP_STATE;
	private OnClickListener mClickListener;
	private boolean mIsMessageListPage;
	private boolean isFromAnchorPage = false;

	/**
	 * Despite its constant-style name this is an instance flag. It is set to 1 once any layout
	 * pass finds the text ellipsized, and after that a later non-ellipsized result no longer hides
	 * the toggle.
	 */
	private int SHOW_CONTENT_NONE_STATE = 0;


	public TextViewStretch(Context context) {
		super(context);
		init();
	}

	public TextViewStretch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewStretch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		mClickListener = onClickListener;
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.textview_expand,
				this, true);
		contentTv = (TextView) findViewById(R.id.contentTv);
		expandTv = (TextView) findViewById(R.id.tv_expand);
		expandTv.setOnClickListener(this);
	}

	public void setTextColor(int color) {
		contentTv.setTextColor(color);
	}

	public void setTextGravity(boolean isFromAnchorPage) {
		this.isFromAnchorPage = isFromAnchorPage;
	}

	/**
	 * With false the content is forced onto one ellipsized line and the toggle is hidden; with
	 * true nothing changes here, so the inflated layout's settings stay.
	 */
	public void setTextViewAttribute(boolean isMessageListPage) {
		mIsMessageListPage = isMessageListPage;

		if (!isMessageListPage) {
			contentTv.setMaxLines(1);
			contentTv.setSingleLine(true);
			contentTv.setEllipsize(TextUtils.TruncateAt.END);
			expandTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Because super is not called, the visibility applies only to the toggle label; the frame
	 * itself and the content text keep their visibility.
	 */
	@Override
	public void setVisibility(int visibility) {
		expandTv.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// Starting collapsed, the first click lifts the limit to Integer.MAX_VALUE and shows the
		// other label; the second click restores the two-line limit. The analytics event is sent
		// only when collapsing, and requestLayout makes the new limit take effect.
		if (mState == SPREAD_STATE) {
			MobclickAgent.onEvent(getContext(), "click_sign_icon");
			contentTv.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
			contentTv.requestLayout();
			expandTv.setText("全文");
			mState = SHRINK_UP_STATE;
		} else if (mState == SHRINK_UP_STATE) {
			contentTv.setMaxLines(Integer.MAX_VALUE);
			contentTv.requestLayout();
			expandTv.setText("收起");
			mState = SPREAD_STATE;
		}
	}

	public void setText(String str) {
		contentTv.setText(str);
		//界面未编译出来时获取不到运行时的行数
		//设置layout观察者，当界面编译结束后，回调ViewTreeObserver.OnGlobalLayoutListener
		ViewTreeObserver vto = contentTv.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(this);
	}

	/**
	 * 复写回调方法
	 */
	@Override
	public void onGlobalLayout() {
		//获取状态
		Layout layout = contentTv.getLayout();
		if (layout != null) {
			int lines = layout.getLineCount();
			if (lines > 0) {
				// Only the last line is checked, because when a line limit cuts the text the
				// ellipsis count shows up on the last visible line.
				int ellipCount = layout.getEllipsisCount(lines - 1);
				if (ellipCount > 0) {
					// 文本显示不全
					LogUtils.i("tag", "Text is ellipsized");
					expandTv.setText("全文");
					SHOW_CONTENT_NONE_STATE = 1;
				} else {
					LogUtils.i("tag", "Text is not ellipsized");
					if (SHOW_CONTENT_NONE_STATE != 1) {
						expandTv.setVisibility(View.GONE);
					}
				}

			}
		}
		// The callback removes itself, so it runs once per setText; each setText call registers it
		// again.
		contentTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

}
