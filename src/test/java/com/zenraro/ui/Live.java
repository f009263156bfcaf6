package com.zenraro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenraro.StandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

import server.Store;

/** Steps of the video and live tests: users with coins, gifts sent as the app sends them. */
final class Live {
    private Live() {
    }

    /** Lets the main looper's clock run on (delayed posts such as a list's first pull-down). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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

    /** A form post to the stand-in server as this user (signed in there), as another phone would send it; the answer. */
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
}
