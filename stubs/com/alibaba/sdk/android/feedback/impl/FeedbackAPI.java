// Stand-in for Alibaba's feedback SDK: there is no feedback service here, so openFeedbackActivity() opens nothing.
// init keeps the application context in mContext, which the app's adapters read.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

public class FeedbackAPI {
    public static Context mContext;

    public static void init(Application application, String appKey) {
        mContext = application;
    }

    public static void openFeedbackActivity() {
    }
}
