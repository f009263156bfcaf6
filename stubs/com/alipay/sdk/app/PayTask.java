// Stand-in for Alipay's PayTask (billing): there is no Alipay here, so pay() always answers unpaid, as Alipay
// reports a payment the user cancelled: resultStatus={6001};memo={...};result={}. Only test code may set
// testPaid (test-only) to have it answer paid (resultStatus={9000}).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Test-only: true makes pay() answer paid. Never set by the app. */
    public static volatile boolean testPaid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if (testPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
