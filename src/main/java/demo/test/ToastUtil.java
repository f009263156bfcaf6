/*
 * Shows toasts from any thread through one shared Toast.
 */
package demo.test;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast通知工具类
 */
public class ToastUtil {
    /**
     * One Toast is reused, so a new message replaces the visible one's text instead of queueing
     * another toast.
     */
    private static Toast toast;

    public static void showToast(final Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        // One fixed message text is dropped silently.
        if("解析数据格式错误".equals(text)){
            return;
        }

       // Posting to the main looper lets callers on background threads show toasts.
       Handler handler = new Handler(Looper.getMainLooper());
       handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    // The toast keeps the context of the first call that creates it.
                    toast = Toast.makeText(context, text, duration);
                } else {
                    toast.setText(text);
                }
                toast.show();
            }
        });
    }

    public static void showToast(Context context, int stringID, int duration) {
        if (context == null) {
            return;
        }
        String message;
        try {
            message = context.getString(stringID);
        } catch (Exception e) {
            message = "未知错误";
        }
        showToast(context, message, duration);
    }

    public static void noConnectToast(Context context){
        showToast(context,"当前没有可用的网络连接",Toast.LENGTH_SHORT);
    }

}
