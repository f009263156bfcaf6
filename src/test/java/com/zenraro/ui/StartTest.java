/*
 * Covers the routes WelcomeActivity takes at launch. A fresh install goes through the guide and
 * back to the login panel. A saved user gets the splash, which signs in again and opens
 * MainActivity with its badge. A tap on the splash picture opens its link. Back during the splash
 * stops home from opening later. Screens.start(fresh) decides whether the guide counts as seen,
 * and the server's signOut and isSignedIn show that the splash really logged in again.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.tools.GPreferencesUtils;
import com.zenraro.tools.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.Store;

/** J1: the launcher's routes: guide on a new version, login panel, splash with re-login into MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallShowsTheGuideThenTheLoginPanel() throws Exception {
        Screens.start(true);
        WelcomeActivity welcome = Screens.open(WelcomeActivity.class, null);
        // On a fresh install WelcomeActivity finishes at once and starts the guide.
        assertTrue(welcome.isFinishing());
        GuideActivity guide = Screens.follow(GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        Screens.tap(guide, R.id.btn_start);

        welcome = Screens.follow(WelcomeActivity.class);
        // Back from the guide, the welcome screen shows the login panel because no user is saved
        // yet.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.layout_login).getVisibility());
    }

    @Test
    public void savedUserSeesTheSplashLogsInAgainAndReachesHomeWithItsBadge() throws Exception {
        Screens.start(false);
        Store.Account ann = StandIn.register("13800000011", "secret", "Ann");
        WelcomeActivity welcome = Screens.open(WelcomeActivity.class, null);
        Screens.type(welcome, R.id.et_login_username, "13800000011");
        Screens.type(welcome, R.id.et_login_password, "secret");
        Screens.tap(welcome, R.id.btn_login);
        Screens.started(MainActivity.class);
        StandIn.until(() -> "Ann".equals(DamiTVAPP.getInstance().getUser_2().getNick()));
        // The panel login saved the user; ending the server session here means the next start must
        // sign in again by itself.
        StandIn.server.api.store.signOut(ann.uid());

        welcome = Screens.open(WelcomeActivity.class, null);
        // With a saved user the login panel stays hidden and the splash shows instead.
        assertEquals(View.GONE, welcome.findViewById(R.id.layout_login).getVisibility());
        StandIn.until(() -> StandIn.server.api.store.isSignedIn(ann.uid()));
        // The re-login runs in the background first; three idle seconds then let the splash's
        // delayed start of MainActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = Screens.follow(MainActivity.class);
        // fl_home gets a child once the home content is added; only then are the server info and
        // the network bar checked.
        StandIn.until(() -> ((ViewGroup) main.findViewById(R.id.fl_home)).getChildCount() > 0);
        assertEquals("1", DamiTVAPP.getInstance().randomServerInfo.status);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_net).getVisibility());

        // setDot is called from another thread, as the chat would call it; joining and then idling
        // the main looper runs any work it posted there, so the badge shows 3.
        Thread chat = new Thread(() -> MainActivity.setDot(3));
        chat.start();
        chat.join();
        shadowOf(Looper.getMainLooper()).idle();
        TextView dot = (TextView) main.findViewById(R.id.tv_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("3", dot.getText().toString());
    }

    @Test
    public void splashPictureOpensItsLinkInForum() throws Exception {
        Screens.start(false);
        // With isFirst false and a user logged in, WelcomeActivity shows the splash picture
        // instead of the guide or the panel.
        GPreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        StandIn.register("13800000012", "secret", "Ivy");
        StandIn.login("13800000012", "secret");
        String link = StandIn.server.api.url() + "/news/1";
        // The splash config holds an empty picture, "5" and the link that a tap on the picture
        // must open.
        SpUtils.setStartBgConfig("", "5", link);
        Screens.tap(Screens.open(WelcomeActivity.class, null), R.id.imageView);

        ForumActivity forum = Screens.follow(ForumActivity.class);
        // The forum loads exactly that link in its WebView and hides its right title button.
        assertEquals(link, shadowOf((WebView) forum.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, forum.findViewById(R.id.tv_right_title).getVisibility());
    }

    @Test
    public void backDuringTheSplashCountdownOpensNoHomeLater() throws Exception {
        Screens.start(false);
        GPreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        StandIn.register("13800000013", "secret", "Eve");
        StandIn.login("13800000013", "secret");
        // Keeping the controller lets the splash be paused, stopped and destroyed after back, as
        // leaving the screen would do.
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(View.GONE, splash.get().findViewById(R.id.layout_login).getVisibility());
        splash.get().onBackPressed();
        splash.pause().stop().destroy();

        // Ten idle seconds let any delayed start run; none must have started, so back cancelled
        // the pending home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
