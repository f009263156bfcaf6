// Stand-in for Umeng's UMShareAPI (third-party sign-in through QQ, WeChat, Weibo). No platform app is here: the
// signed-in identity is the one set on this machine, as Java system properties:
//   umeng.signin.uid      platform user id (required; without it getPlatformInfo answers onError)
//   umeng.signin.name     nickname
//   umeng.signin.iconurl  avatar URL
//   umeng.signin.gender   "m" or "f" (unset: unknown)
// getPlatformInfo answers on the main thread with onComplete(platform, 200, info), the info under the keys each
// platform uses: uid; QQ and Weibo screen_name, profile_image_url, gender (QQ "男"/"女", Weibo "1"/"0");
// WeChat nickname, headimgurl, sex ("1"/"2"), gender ("男"/"女"). A platform stays authorized until deleteOauth.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private final EnumSet<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public synchronized boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return mAuthorized.contains(platform);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        synchronized (this) {
            mAuthorized.remove(platform);
        }
        mHandler.post(new Runnable() {
            public void run() {
                listener.onComplete(platform, 200, null);
            }
        });
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String uid = System.getProperty("umeng.signin.uid", "");
        if (uid.length() == 0) {
            mHandler.post(new Runnable() {
                public void run() {
                    listener.onError(platform, 0, new IllegalStateException("no sign-in identity set (umeng.signin.uid)"));
                }
            });
            return;
        }
        String name = System.getProperty("umeng.signin.name", "");
        String icon = System.getProperty("umeng.signin.iconurl", "");
        String g = System.getProperty("umeng.signin.gender", "");
        final Map<String, String> info = new HashMap<String, String>();
        info.put("uid", uid);
        String zh = "m".equals(g) ? "男" : "f".equals(g) ? "女" : "";
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
            info.put("nickname", name);
            info.put("headimgurl", icon);
            info.put("sex", "m".equals(g) ? "1" : "f".equals(g) ? "2" : "0");
            info.put("gender", zh);
        } else {
            info.put("screen_name", name);
            info.put("profile_image_url", icon);
            info.put("gender", platform == SHARE_MEDIA.SINA ? ("m".equals(g) ? "1" : "0") : zh);
        }
        synchronized (this) {
            mAuthorized.add(platform);
        }
        mHandler.post(new Runnable() {
            public void run() {
                listener.onComplete(platform, 200, info);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
