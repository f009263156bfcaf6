/*
 * Forwards to android.util.Log at debug, info, warn and error level, and the one-argument forms
 * log under the fixed tag below. Each message goes through String.valueOf, so a null message is
 * logged as the text "null".
 */
package com.zenraro.tools;

import android.util.Log;

/**
 * 日志工具类: android.util.Log with a default tag for the one-argument forms.
 */
public class LogUtils {
    private static final String TAG = "zenraro";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
