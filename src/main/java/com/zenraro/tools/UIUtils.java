package com.zenraro.tools;

import android.content.res.Resources;

import com.zenraro.DamiTVAPP;

/**
 * The application's resources, for code without a Context at hand.
 */
public class UIUtils {

    public static Resources getResources() {
        return DamiTVAPP.getContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    /** A dimension in whole pixels. */
    public static int getDimens(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }
}
