// Stand-in for the WeChat SDK (billing). Whether a WeChat app is installed is the Java system property
// wechat.installed (default false); an installed one supports payment. A payment request always ends unpaid: the
// WeChat app answers as when the user cancels, errCode -2, by an Intent to the app's
// <package>.wxapi.WXPayEntryActivity, whose handleIntent hands the response to onResp. Only test code may set
// testPaid (test-only) to have it answer paid (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    /** Test-only: true makes payments answer paid. Never set by the app. */
    public static volatile boolean testPaid;

    private static final String EXTRA_TYPE = "_wxapi_resp_type";
    private static final String EXTRA_CODE = "_wxapi_resp_errcode";
    private static final String EXTRA_STR = "_wxapi_resp_errstr";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            public boolean isWXAppInstalled() {
                return Boolean.parseBoolean(System.getProperty("wechat.installed", "false"));
            }

            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            public int getWXAppSupportAPI() {
                return isWXAppInstalled() ? 570425345 : 0;
            }

            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled() || req.getType() != 5) {
                    return false;
                }
                Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(EXTRA_TYPE, req.getType());
                intent.putExtra(EXTRA_CODE, testPaid ? 0 : -2);
                intent.putExtra(EXTRA_STR, testPaid ? "" : "用户取消");
                context.startActivity(intent);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_CODE, -1),
                        intent.getStringExtra(EXTRA_STR)));
                return true;
            }
        };
    }
}
