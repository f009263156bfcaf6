/*
 * A FrameLayout that logs each size change, new and old width and height, under the "sip" tag and
 * otherwise keeps the default behavior.
 */
package com.zenraro.fashion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenraro.tools.LogUtils;

public class SizeChangeFrameLayout extends FrameLayout {
    public SizeChangeFrameLayout(Context context) {
        super(context);
    }

    public SizeChangeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeChangeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The log runs before the superclass handles the change, so it records every resize.
        LogUtils.e("sip", "onsizechanged" + w + "::" + h + "::" + oldw + "::" + oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
