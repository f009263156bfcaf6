// Stand-in for Umeng push registration: the device token is the Java system property umeng.device_token, or "".
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return System.getProperty("umeng.device_token", "");
    }
}
