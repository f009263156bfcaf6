package com.zenraro;

import com.zenraro.tools.SpUtils;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * The app as every Robolectric test runs it (Robolectric takes "Test" + the manifest's application class when there
 * is one): one JVM holds all tests, so the app's statics point at this test's app, and after each test
 * StandIn.finish ends what it left behind.
 */
public class TestDamiTVAPP extends DamiTVAPP implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ReflectionHelpers.setStaticField(SpUtils.class, "mContext", this);
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            StandIn.finish(this);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
