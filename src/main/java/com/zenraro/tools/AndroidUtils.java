/*
 * Static helpers with no shared state: dp/px conversion, app version and manifest meta-data
 * lookups, soft-keyboard control, active-network checks, and media work on files. The network
 * checks share activeNetwork. The media methods always pass their MediaMetadataRetriever to
 * release, and a failed read yields 0 or null rather than an exception.
 */
package com.zenraro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Device helpers: units, keyboard, network state, app and media facts.
 */
public class AndroidUtils {

    public static int dip2px(Context context, float dp) {
        // Rounds to nearest by adding 0.5 before truncating. 10dp at density 1.5 is 15.0 + 0.5,
        // giving 15; 11dp is 16.5 + 0.5, giving 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // The inverse, rounded the same way: 45px at density 2.0 is 22.5 + 0.5, giving 23.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package name can't be found; 0 is returned in that
            // case.
            return 0;
        }
    }

    /** The manifest's UMENG_APPKEY meta-data, which the Umeng SDK reads too; null when missing. */
    public static String getUmengAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean hasSdcard() {
        // True only when external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY counts as
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the window's decor view still supplies a window token, so the
            // keyboard can be hidden.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first because the input method shows only for a focused view; SHOW_IMPLICIT
        // marks the request as not made directly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is checked, so with Wi-Fi and mobile both up, the result follows
        // whichever one the system made active.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String secToString(float seconds) {
        // Converts to milliseconds first and drops any fraction below 1 ms; 75.5 s becomes 75500
        // ms.
        return DateUtil.showTimeCount((long) (seconds * 1000));
    }

    /** The sum of the rows' and dividers' heights, measured at the list's width. */
    public static int getTotalHeightofListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // AT_MOST with the list's width keeps rows from measuring wider than the list; before the
        // list is laid out, its width is 0.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView gets no convertView, so the adapter builds every row afresh.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        // Dividers sit only between rows. Three rows of 50px with a 2px divider give 150 + 2×2 =
        // 154, and zero rows give 0.
        return total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    /** A media file's duration in milliseconds; 0 when it can't be read. */
    public static long getMediaDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is text in milliseconds. null means the key is absent, and
            // non-numeric text ends in the catch through NumberFormatException.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            LogUtils.w("AndroidUtils", "getMediaDuration " + path + ": " + e);
            return 0;
        } finally {
            // Runs on every path, including the early returns, so the retriever is freed whether
            // or not the read worked.
            release(retriever);
        }
    }

    /** The same duration in milliseconds, as stored with a recorded video. */
    public static long getMediaDurationTime(String path) {
        return getMediaDuration(path);
    }

    /**
     * Saves the video's first frame beside it as name.jpg (the cover that VideoEditActivity
     * removes with the video) and returns its path; null when no frame can be read.
     */
    public static String getVideoThumbnail(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            LogUtils.w("AndroidUtils", "getVideoThumbnail " + videoPath + ": " + e);
            return null;
        } finally {
            release(retriever);
        }
        if (frame == null) {
            return null;
        }
        File video = new File(videoPath);
        String name = video.getName();
        int dot = name.lastIndexOf('.');
        // Drops only the last extension: /v/clip.1.mp4 gives /v/clip.1.jpg, while a name like .mp4
        // (dot at index 0) gives .mp4.jpg. An existing file with that name is overwritten.
        File pic = new File(video.getParent(), (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(pic);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return pic.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.w("AndroidUtils", "getVideoThumbnail " + pic + ": " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
