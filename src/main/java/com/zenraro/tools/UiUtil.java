package com.zenraro.tools;

import android.view.View;

/**
 * Keeps values on a view under a resource id key (View.setTag(int, Object)).
 */
public class UiUtil {

    public static void setViewTagValue(View view, int key, Object value) {
        view.setTag(key, value);
    }

    public static Object getViewTagValue(View view, int key) {
        return view.getTag(key);
    }
}
