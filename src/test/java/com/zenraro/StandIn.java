package com.zenraro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ds.xmpp.extend.dm.DmXmppService;
import com.qiniu.android.storage.UploadManager;
import com.zenraro.config.Constants;
import com.zenraro.http.Request;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.User;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.xmpp.XmppHandler;

import org.doubango.ngn.NgnEngine;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.Store;
import server.UploadPaths;

/** Test set-up for the screen tests: the stand-in server in this JVM, its users, a login, and waiting. */
public final class StandIn {
    public static StandInServer server;

    /**
     * Call in @Before: starts the server once (free loopback ports), points the app at it (API_HOST, the qiniu
     * upload address), drops the app's singletons left by earlier tests, and lets bindService reach a real
     * DmXmppService.
     */
    public static StandInServer start() throws Exception {
        if (server == null) {
            server = StandInServer.start(0, 0);
        }
        Constants.API_HOST = server.api.url();
        System.setProperty(UploadManager.HOST_PROPERTY, server.api.area(UploadPaths.class).uploadUrl());
        for (Class<?> c : new Class<?>[]{Controller.class, Request.class, XmppHandler.class, NgnUtils.class, NgnEngine.class}) {
            for (String field : new String[]{"sInstance", "sRequest", "instance"}) {
                try {
                    ReflectionHelpers.setStaticField(c, field, null);
                } catch (RuntimeException noSuchField) {
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, DmXmppService.class);
        DmXmppService chat = Robolectric.buildService(DmXmppService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DmXmppService.class), chat.onBind(bind));
        return server;
    }

    /** A user with this mobile number and password, straight into the server's store. */
    public static Store.Account register(String mobile, String password, String nick) {
        return server.api.store.register(mobile, password, nick, "1");
    }

    /** Request.login as the login screens send it; waits for and returns the answer. */
    public static UserResult login(String mobile, String password) {
        User user = new User();
        user.setUsername(mobile);
        user.setUserpwd(password);
        user.setType("1");
        final UserResult[] answer = new UserResult[1];
        Request.getInstance(RuntimeEnvironment.getApplication()).login(user, r -> answer[0] = r);
        until(() -> answer[0] != null);
        return answer[0];
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
