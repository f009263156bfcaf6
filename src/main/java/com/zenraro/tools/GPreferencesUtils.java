/*
 * Thin static wrappers read and write single typed values in the default SharedPreferences of
 * whichever Context is passed. Each call looks the preferences up again through sp, so this class
 * holds no state of its own. Writes use commit, which stores synchronously, so a get right after a
 * put sees the new value. Getters without a default fall back to false or 0.
 */
package com.zenraro.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App-wide settings in the default preferences file, apart from the user_pref file that logout
 * wipes.
 */
public class GPreferencesUtils {
    private static final String VISIBLE_3G_TIPS = "visible3GTips";

    /**
     * Any Context of the app reaches the same default file, so callers may pass an activity or the
     * application.
     */
    private static SharedPreferences sp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit blocks the calling thread until the value is written to disk.
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    /** Whether the prompt about playing over mobile data is still shown; true until turned off. */
    public static boolean isVisible3GTips(Context context) {
        // The default true means a fresh install, or one whose preferences were cleared, shows the
        // prompt.
        return getBoolean(context, VISIBLE_3G_TIPS, true);
    }

    public static void setVisible3GTips(Context context, boolean visible) {
        putBoolean(context, VISIBLE_3G_TIPS, visible);
    }
}
