/*
 * Shows toasts from any thread by posting the work to the main looper, and reuses one static Toast
 * so each new message replaces the text of the current one instead of queuing another.
 */
package com.zenraro.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具类
 * 
 */
public class ToastUtil {
    /**
     * Created on first show with that call's context and length, and it keeps a reference to that
     * context; later calls only change the text, so their length argument has no effect.
     */
    private static Toast toast;

    public static void showToast(final Context context, final String msg,
            final int length) {
        // A null context, or one fixed message string, returns without showing anything.
        if (context == null || "解析数据格式错误".equals(msg)) {
            return;
        }
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context, msg, length);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });

    }

    public static void showToast(Context context, int code, int length) {
        if (context == null)
            return;
        // Used when the resource id cannot be resolved; the failure is logged and this fallback is
        // shown instead.
        String msg = "未知错误";
        try {
            msg = context.getString(code);
        } catch (Exception e) {
            LogUtils.e("showToast code " + code + " not found");
            LogUtils.e(e.getMessage());
        }
        showToast(context, msg, length);
    }

    public static void noConnectToast(Context context) {
        showToast(context, "当前没有可用的网络连接", Toast.LENGTH_SHORT);
    }
}
