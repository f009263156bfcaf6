package com.zenraro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zenraro.StandIn;
import com.zenraro.http.Request;
import com.zenraro.tools.GPreferencesUtils;
import com.zenraro.tools.SpUtils;
import com.zenraro.tools.ToastUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Steps of the start and account screen tests: open screens as the system would, type, tap, wait. */
final class Screens {
    private Screens() {
    }

    /** StandIn.start, plus this test's app under SpUtils, a clean toast and, unless fresh, this version's guide seen. */
    static void start(boolean fresh) throws Exception {
        StandIn.start();
        ReflectionHelpers.setStaticField(SpUtils.class, "mContext", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(ToastUtil.class, "toast", null);
        if (!fresh) {
            GPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "version_code", 1);
        }
    }

    /** Call in @After: cancels the app's requests still on the way, whose answers would land in the next test. */
    static void stop() {
        Request request = ReflectionHelpers.getStaticField(Request.class, "sRequest");
        for (String queue : new String[]{"mRequestQueue", "mFileRequestQueue"}) {
            if (request != null) {
                ((RequestQueue) ReflectionHelpers.getField(request, queue)).cancelAll(r -> true);
            }
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the app starts this screen, then opens it with the intent the app built. */
    static <T extends Activity> T follow(Class<T> screen) {
        return open(screen, started(screen));
    }

    /** Waits for, and returns, the intent the app starts this screen with. */
    static Intent started(Class<?> screen) {
        final Intent[] found = new Intent[1];
        StandIn.until(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits until a toast shows this text. */
    static void toast(String text) {
        StandIn.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
