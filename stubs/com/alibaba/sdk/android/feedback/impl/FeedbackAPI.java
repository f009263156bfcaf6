// Stand-in for Alibaba's feedback SDK: there is no feedback service here, so openFeedbackActivity() opens nothing.
// mContext is the context the SDK was initialised with (set by whoever initialises it; null until then).
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;

public class FeedbackAPI {
    public static Context mContext;

    public static void openFeedbackActivity() {
    }
}
