/*
 * Converts dp, sp and px using the application's display metrics. The TypedValue methods truncate
 * the result, while dp2px and px2dp add 0.5 first, so at density 1.5, 3 dp gives 4 from getDPUnit
 * but 5 from dp2px.
 */
package com.zenraro.tools;

import android.util.TypedValue;

import com.zenraro.DamiTVAPP;

/**
 * 单位格式化
 * 
 */
public class UnitFormatter {

    public static int getDPUnit(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                DamiTVAPP.getInstance().getApplicationContext().getResources()
                        .getDisplayMetrics());
    }

    public static int getSPUnit(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                DamiTVAPP.getInstance().getApplicationContext().getResources()
                        .getDisplayMetrics());
    }
    
    /**
     * At density 2.0, 10 dp gives 20; the +0.5 rounds positive values to the nearest pixel.
     */
    public static int dp2px(int dpValue) {
        final float scale = DamiTVAPP.getInstance().getApplicationContext()
                .getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * At density 2.0, 15 px gives 7.5 + 0.5 = 8 dp after truncation.
     */
    public static int px2dp(float pxValue) {
        final float scale = DamiTVAPP.getInstance().getApplicationContext()
                .getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
