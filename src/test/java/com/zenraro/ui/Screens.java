package com.zenraro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zenraro.StandIn;
import com.zenraro.tools.GPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import server.AnchorPaths;
import server.Store;

/**
 * Steps of the screen tests: open screens as the system would (fragments as tabs), type, tap, wait; the phone's
 * network; what other users put on the server.
 */
final class Screens {
    private Screens() {
    }

    /** StandIn.start and, unless fresh, this version's guide seen. */
    static void start(boolean fresh) throws Exception {
        StandIn.start();
        if (!fresh) {
            GPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "version_code", 1);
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

    /** The text of the screen's TextView with this id. */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the row's TextView with this id; null when there is no row or no such view. */
    static String text(View row, int id) {
        TextView v = row == null ? null : (TextView) row.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /** Answers the screen's last request for a result. */
    static void answer(Activity screen, int code, Intent result) {
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, code, result);
    }

    /** A picture file as the gallery or camera would leave it. */
    static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Waits until a toast shows this text. */
    static void toast(String text) {
        StandIn.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hosts the fragment in one of the app's activities (the empty DemoActivity1), as a tab the user sees. */
    static <F extends Fragment> F host(F fragment) {
        FragmentActivity a = Robolectric.buildActivity(DemoActivity1.class).setup().get();
        fragment.setUserVisibleHint(true);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The phone on Wi-Fi (Robolectric's default network is mobile data, where the players wait for leave). */
    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A user with this many coins. */
    static Store.Account user(String mobile, String nick, int coins) {
        Store.Account a = StandIn.register(mobile, "secret", nick);
        a.put("coin", String.valueOf(coins));
        return a;
    }

    /** A video the user uploaded and saved (as RecordVideoListActivity does), optionally for an event; its vid. */
    static String video(Store.Account as, String title, String activityId) throws Exception {
        String key = "v" + StandIn.server.api.store.nextId();
        StandIn.server.api.store.putFile(key, new byte[]{1});
        Map<?, ?> saved = (Map<?, ?>) StandIn.post(as, "/upload/save_video_data", "key", key, "title", title,
                "image_url", "", "activity_id", activityId == null ? "" : activityId).get("result_data");
        return (String) saved.get("vid");
    }

    /** The user's house is live. */
    static void live(Store.Account anchor) {
        StandIn.server.api.area(AnchorPaths.class).house(anchor).put("is_live", "1");
    }
}
