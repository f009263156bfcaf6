/*
 * Both constructors build the same fixed content in code, with no layout inflated: a centered 24dp
 * square spinner followed by a text label.
 */
package com.zenraro.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer RefreshLayout shows under its content while more items load: a small spinner and
 * "正在加载中...".
 */
public class LoadMoreView extends LinearLayout {

    public LoadMoreView(Context context) {
        super(context);
        initView();
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        // 24dp in pixels, e.g. 72 on a 3.0-density screen. It sets the spinner's side, twice it
        // sets the minimum height, and half of it sets the gap before the text.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        setMinimumHeight(size * 2);
        addView(new ProgressBar(getContext()), new LayoutParams(size, size));
        TextView hintTv = new TextView(getContext());
        hintTv.setText("正在加载中...");
        hintTv.setPadding(size / 2, 0, 0, 0);
        addView(hintTv);
    }
}
