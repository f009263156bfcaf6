package com.zenraro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.ds.xmpp.extend.dm.DmXmppService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.zenraro.config.Constants;
import com.zenraro.db.DbManager;
import com.zenraro.db.VideoDbHelper;
import com.zenraro.fashion.BaseFashionVideoActivity;
import com.zenraro.fashion.BaseFashionVideoFragment;
import com.zenraro.fragment.HomeFragment;
import com.zenraro.http.Request;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.User;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.ui.MainActivity;
import com.zenraro.upload.ImageUploadManager;
import com.zenraro.view.BottomDialog;
import com.zenraro.xmpp.XmppHandler;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.sip.NgnAVSession;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.Store;
import server.UploadPaths;

/**
 * Test set-up for the screen tests: the stand-in server in this JVM, its users, a login, and waiting; after every
 * test, the end of what it left.
 */
public final class StandIn {
    public static StandInServer server;
    private static ServiceController<DmXmppService> chatService;

    /**
     * Call in @Before: starts a server for this test (free loopback ports), points the app at it (API_HOST, the
     * qiniu upload address) and lets bindService reach a real DmXmppService.
     */
    public static StandInServer start() throws Exception {
        if (server == null) {
            server = StandInServer.start(0, 0);
        }
        Constants.API_HOST = server.api.url();
        System.setProperty(UploadManager.HOST_PROPERTY, server.api.area(UploadPaths.class).uploadUrl());
        if (chatService == null) {
            Application app = RuntimeEnvironment.getApplication();
            Intent bind = new Intent(app, DmXmppService.class);
            chatService = Robolectric.buildService(DmXmppService.class, bind).create();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(app, DmXmppService.class), chatService.get().onBind(bind));
        }
        return server;
    }

    /**
     * After every test (TestDamiTVAPP): ends what the test left running (requests on their way, whose answers would
     * land in the next test; the chat handler's thread and binding; the chat service's connection and its retries;
     * SIP registration and calls; the server) and drops what the app keeps in statics, so that the next test starts
     * as a new install against a new server.
     */
    static void finish(DamiTVAPP app) throws Exception {
        try {
            stop(app);
        } finally {
            drop();
        }
    }

    /** Stops what the test left running; what this posts to the main looper stays there (Robolectric drops it). */
    private static void stop(DamiTVAPP app) throws IOException {
        Request request = ReflectionHelpers.getStaticField(Request.class, "sRequest");
        for (RequestQueue queue : new RequestQueue[]{app.mRequestQueue,
                request == null ? null : ReflectionHelpers.getField(request, "mFileRequestQueue")}) {
            if (queue != null) {
                queue.cancelAll(r -> true);
                queue.stop();
            }
        }
        XmppHandler xmpp = ReflectionHelpers.getStaticField(XmppHandler.class, "instance");
        if (xmpp != null) {
            xmpp.release();
        }
        if (chatService != null) {
            chatService.get().onDestroy();
        }
        if (NgnUtils.instance != null) {
            NgnUtils.instance.unRegister();
        }
        NgnAVSession.getSessions().clear();
        if (server != null) {
            server.close();
        }
    }

    /** Drops the app's singletons and flags, the stand-ins' switches and the sign-in identity. */
    private static void drop() {
        server = null;
        chatService = null;
        ImageLoader.getInstance().destroy();
        for (Object[] field : new Object[][]{{Request.class, "sRequest"}, {XmppHandler.class, "instance"}, {XmppHandler.class, "xRoom"},
                {NgnUtils.class, "instance"}, {NgnEngine.class, "sInstance"}, {Controller.class, "sInstance"},
                {Controller.class, "dbManager"}, {DbManager.class, "dbManager"}, {VideoDbHelper.class, "mVDBHelper"},
                {ChatDBManager.class, "mInstance"}, {ChatHistoryDBManager.class, "mInstance"},
                {AskFriendDbManager.class, "mInstance"}, {ImageUploadManager.class, "instance"},
                {MainActivity.class, "sShown"}, {ZaldaToCamera.class, "instance"}, {UMShareAPI.class, "sInstance"},
                {BaseFashionVideoActivity.class, "mAvSession"}, {BaseFashionVideoFragment.class, "mAvSession"},
                {ToastUtil.class, "toast"}, {BottomDialog.class, "photoUri"}}) {
            ReflectionHelpers.setStaticField((Class<?>) field[0], (String) field[1], null);
        }
        MainActivity.currentPosition = 0;
        DamiTVAPP.isNewMessage = false;
        DamiTVAPP.isUpdateplayCircle = false;
        HomeFragment.isClick = false;
        PayTask.testPaid = false;
        WXAPIFactory.testPaid = false;
        for (String property : new String[]{UploadManager.HOST_PROPERTY, "wechat.installed", "umeng.signin.uid",
                "umeng.signin.name", "umeng.signin.iconurl", "umeng.signin.gender"}) {
            System.clearProperty(property);
        }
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

    /**
     * A form post to the server as this user (signed in there), as another phone sends it; fails unless the server
     * answers success; the answer.
     */
    public static Map<?, ?> post(Store.Account as, String path, String... fields) throws IOException {
        server.api.store.signIn(as.uid());
        StringBuilder form = new StringBuilder("login_uid=" + as.uid());
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.api.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        Map<?, ?> answer = new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), Map.class);
        assertEquals(path, 1.0, answer.get("result_code"));
        return answer;
    }

    /** Points the app at a loopback port nobody listens on, so its requests fail; returns the address to put back. */
    public static String unreachable() throws IOException {
        String api = Constants.API_HOST;
        try (ServerSocket silent = new ServerSocket(0)) {
            Constants.API_HOST = "http://localhost:" + silent.getLocalPort();
        }
        return api;
    }

    /** Idles the main looper until the condition holds; fails after 30 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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

    /** Lets the main looper's clock run on (delayed posts such as a list's first pull-down). */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper's clock run on 50 ms a step (delayed posts, countdowns) until the condition holds. */
    public static void advanceUntil(BooleanSupplier condition) {
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The first view of this type in the tree, or null. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The first TextView showing this text in the tree, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
