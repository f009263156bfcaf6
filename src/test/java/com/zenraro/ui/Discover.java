package com.zenraro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zenraro.StandIn;

import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

import server.Store;

/** Steps of the discovery and goddess tests: content other users put on the server, fragments hosted as a tab. */
final class Discover {
    private Discover() {
    }

    /** A form post to the stand-in server as this user (signed in there), as another phone sends it; the answer. */
    static String post(Store.Account as, String path, String... fields) throws Exception {
        StandIn.server.api.store.signIn(as.uid());
        StringBuilder form = new StringBuilder("login_uid=" + as.uid());
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.server.api.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** A video the user uploaded and saved (as RecordVideoListActivity does), optionally for an event; its vid. */
    static String video(Store.Account as, String title, String activityId) throws Exception {
        String key = "v" + StandIn.server.api.store.nextId();
        StandIn.server.api.store.putFile(key, new byte[]{1});
        String answer = post(as, "/upload/save_video_data", "key", key, "title", title, "image_url", "",
                "activity_id", activityId == null ? "" : activityId);
        return answer.replaceAll(".*\"vid\":\"(\\d+)\".*", "$1");
    }

    /** The user's house is live. */
    static void live(Store.Account anchor) {
        StandIn.server.api.area(server.AnchorPaths.class).house(anchor).put("is_live", "1");
    }

    /** Hosts the fragment in one of the app's activities (the empty DemoActivity1), as a tab the user sees. */
    static <F extends Fragment> F host(F fragment) {
        FragmentActivity a = Robolectric.buildActivity(DemoActivity1.class).setup().get();
        fragment.setUserVisibleHint(true);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lets the main looper's clock run on (delayed posts such as a list's first pull-down) until the condition holds. */
    static void until(java.util.function.BooleanSupplier condition) {
        StandIn.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
