package com.zenraro.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zenraro.StandIn;
import com.zenraro.fragment.*;
import com.zenraro.fashion.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Before public void up() throws Exception { Screens.start(false); StandIn.register("13900000001", "pw", "Ann"); StandIn.login("13900000001", "pw"); }
    @After public void down() { Screens.stop(); }

    void frag(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.setUserVisibleHint(true);
        StandIn.until(() -> true);
        for (int i = 0; i < 30; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); try { Thread.sleep(20);} catch (Exception e) {} }
    }
    void act(Class<? extends android.app.Activity> c) {
        Screens.open(c, new Intent(RuntimeEnvironment.getApplication(), c));
        for (int i = 0; i < 30; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); try { Thread.sleep(20);} catch (Exception e) {} }
    }
    @Test public void home() { frag(new HomeFragment()); }
    @Test public void fous() { frag(new FousFragment()); }
    @Test public void rec() { frag(new RecommendFragment()); }
    @Test public void newlive() { frag(new HomeNewLiveFragment()); }
    @Test public void hot() { frag(new HotVideoFragment()); }
    @Test public void activity() { frag(new ActivityFragment()); }
    @Test public void fhome() { frag(new FashionVideoHomeFragment()); }
    @Test public void ffriend() { frag(new FashionFriendFragment()); }
    @Test public void damibb() { act(DaMiBangBangActivity.class); }
    @Test public void gcomming() { act(GoddessCommingActivity.class); }
    @Test public void galbum() { act(GoddessAlbumActivity.class); }
    @Test public void galbuminfo() { act(GoddessAlbumInfoActivity.class); }
    @Test public void gcomment() { act(GoddessStoryCommentActivity.class); }
    @Test public void demo() { act(DemoActivity.class); }
    @Test public void demo1() { act(DemoActivity1.class); }
    @Test public void tesst() { act(TesstActivity.class); }
}
