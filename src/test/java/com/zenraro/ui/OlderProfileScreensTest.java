/*
 * Drives two older profile screens with Robolectric against the StandIn server. Each test starts
 * the screens, registers and logs in one account, then checks what the screen shows or saves
 * against that Store.Account. EditUserInfoActivity's save is judged by the account's stored fields
 * once the screen finishes. UserCenterFragment is hosted in a bare BaseActivity and judged by the
 * nick it shows and the uid it passes to the album.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.fragment.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** The older profile screens: EditUserInfoActivity saves nick, sex and signature; UserCenterFragment shows me and its menu. */
@RunWith(RobolectricTestRunner.class)
public class OlderProfileScreensTest {

    @Test
    public void editUserInfoSaves() throws Exception {
        Screens.start(false);
        Store.Account me = StandIn.register("13800000191", "pass91", "Lin");
        StandIn.login("13800000191", "pass91");
        EditUserInfoActivity edit = Screens.open(EditUserInfoActivity.class, null);
        // The nick field opens filled with the registered nick.
        assertEquals("Lin", Screens.text(edit, R.id.et_user_name));
        Screens.type(edit, R.id.et_user_name, "Lin");
        Screens.tap(edit, R.id.tv_save);
        // Saving the three-letter nick is refused with the length-check toast; the four-letter
        // "Lina" below passes.
        Screens.toast(edit.getString(R.string.nick_length_check_err));
        Screens.type(edit, R.id.et_user_name, "Lina");
        Screens.tap(edit, R.id.rb_woman);
        Screens.type(edit, R.id.et_signature, "hi");
        Screens.tap(edit, R.id.tv_save);
        // Waiting for the screen to finish keeps the store checks below from running before the
        // save lands.
        StandIn.until(edit::isFinishing);
        assertEquals("Lina", me.get("nick"));
        // The woman button is stored as sex "0".
        assertEquals("0", me.get("sex"));
        assertEquals("hi", me.get("signature"));
    }

    @Test
    public void userCenterFragmentShowsMeAndOpensTheAlbum() throws Exception {
        Screens.start(false);
        Store.Account me = StandIn.register("13800000192", "pass92", "Max");
        StandIn.login("13800000192", "pass92");
        // A bare BaseActivity hosts the fragment; commitNow attaches it at once rather than on a
        // later pass of the looper.
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserCenterFragment()).commitNow();
        StandIn.until(() -> host.findViewById(R.id.tv_nick) != null && "Max".equals(Screens.text(host, R.id.tv_nick)));
        StandIn.until(() -> host.findViewById(R.id.rl_album) != null);
        Screens.tap(host, R.id.rl_album);
        // The album is started with the logged-in account's uid in its "uid" extra.
        assertEquals(me.uid(), Screens.started(CloudAlbumActivity.class).getStringExtra("uid"));
    }
}
