package com.zenraro;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenraro.config.Constants;
import com.zenraro.model.RandomServerInfo;
import com.zenraro.model.User;
import com.zenraro.model.VideoChatInfo;
import com.zenraro.ngn.SipConfig;
import com.zenraro.tools.ACRAUtil;
import com.zenraro.tools.LogUtils;

import java.util.List;

/**
 * The application: app-wide state of the session (the logged-in user, kept across starts in the
 * user_pref preferences, and the login's chat and SIP settings), and the set-up the rest of the code
 * relies on: the Volley queue, the image loader and crash reports.
 */
public class DamiTVAPP extends Application {
    /** Broadcast when the user's profile changed (UserDataActivity sends, UserCenterFragment listens). */
    public static final String userinfoAction = "com.zenraro.action.USERINFO_CHANGED";
    private static final String KEY_USER = "user";
    private static DamiTVAPP sInstance;

    /** A new message waits on the "my messages" row. */
    public static boolean isNewMessage;
    /** The play circle should reload (a video there was liked or commented). */
    public static boolean isUpdateplayCircle;

    public RequestQueue mRequestQueue;
    public int loginCode;
    public VideoChatInfo chatInfo;
    public SipConfig mSigConfig;
    public RandomServerInfo randomServerInfo;
    public boolean isRelogin;
    public String address;
    public String provinceID;
    public String cityID;

    private User mUser;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mRequestQueue = Volley.newRequestQueue(this);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // ACRA reports a crash, then hands it to the handler it found, or ends the process itself
            // when there was none. Android always has one; a plain JVM host has none, so there the
            // crash is logged instead.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    LogUtils.e("DamiTVAPP", "uncaught in " + t.getName() + ": " + LogUtils.getStackTraceString(e));
                }
            });
        }
        ACRAUtil.init(this);
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");
    }

    public static DamiTVAPP getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /** True when none of this app's activities is in the foreground. */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    private SharedPreferences userPref() {
        return getSharedPreferences(Constants.USER_PREF, Context.MODE_PRIVATE);
    }

    /** The logged-in user, from memory or else from user_pref; null when nobody is logged in. */
    public User getUser_2() {
        if (mUser == null) {
            String json = userPref().getString(KEY_USER, null);
            if (json != null) {
                mUser = new Gson().fromJson(json, User.class);
            }
        }
        return mUser;
    }

    /**
     * Keeps the user (null logs out) in memory and in user_pref. A profile answer for the same user
     * carries no login details: the ones it logged in with stay, so the next start logs in again.
     */
    public void setUser(User user) {
        User old = getUser_2();
        if (user != null && old != null && user.getUserpwd() == null && old.getUid() != null
                && old.getUid().equals(user.getUid())) {
            user.setUsername(old.getUsername());
            user.setUserpwd(old.getUserpwd());
            user.setOpenid(old.getOpenid());
            user.setType(old.getType());
            user.setSso_type(old.getSso_type());
        }
        mUser = user;
        SharedPreferences.Editor editor = userPref().edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, new Gson().toJson(user));
        }
        editor.commit();
    }

    public DisplayMetrics getMetrics() {
        return getResources().getDisplayMetrics();
    }
}
