/*
 * Edits every profile field through UserDataActivity, reached from MyUserCenterActivity's avatar,
 * then saves and checks the stored account and my page. Text fields go through ModifyNickActivity,
 * whose result editText hands back to the calling screen. Sex uses a dialog, and birthday, area
 * and tags use wheel pickers that turn moves. The avatar goes through a pick, then a second result
 * carrying a bitmap. The second test checks that saving one field leaves an empty signature as it
 * was stored.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.zenraro.R;
import com.zenraro.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import kankan.wheel.widget.WheelView;
import server.Store;

/** J12: nick, signature, sex, birthday, area, tags and avatar edited and saved; my page shows them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /** Turns a wheel of the picker the last dialog shows, as a finger would. */
    static void turn(int wheel, int to) {
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(wheel)).setCurrentItem(to, true);
        // Idling the main looper lets the animated turn and its listeners finish before the next
        // step reads the picker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ModifyNickActivity opened from the screen: types the text, goes back and hands its answer over. */
    static ModifyNickActivity editText(Activity from, String text) {
        ModifyNickActivity edit = Screens.follow(ModifyNickActivity.class);
        Screens.type(edit, R.id.et_nick, text);
        Screens.tap(edit, R.id.iv_back);
        // A refused text keeps the screen open, so no answer is handed over and the unfinished
        // screen is returned for the caller to check.
        if (edit.isFinishing()) {
            Screens.answer(from, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        return edit;
    }

    @Test
    public void editEverythingSaveAndSeeItOnMyPage() throws Exception {
        Screens.start(false);
        Store.Account me = StandIn.register("13800000121", "pass21", "Mia");
        StandIn.login("13800000121", "pass21");
        ActivityController<MyUserCenterActivity> myPage = Robolectric.buildActivity(MyUserCenterActivity.class).setup();
        MyUserCenterActivity my = myPage.get();
        StandIn.until(() -> "Mia".equals(Screens.text(my, R.id.tv_name)));
        Screens.tap(my, R.id.civ_my_head);
        UserDataActivity data = Screens.follow(UserDataActivity.class);

        Screens.tap(data, R.id.tv_nick);
        // The "!" gets the nick refused: the edit screen stays open and the wrongful-nick toast
        // shows.
        assertFalse(editText(data, "Mia!").isFinishing());
        Screens.toast(data.getString(R.string.nick_wrongful));
        Screens.tap(data, R.id.tv_nick);
        editText(data, "Mia_2");
        Screens.tap(data, R.id.tv_sign);
        editText(data, "hello there");
        Screens.tap(data, R.id.tv_sex);
        // The woman choice is saved as sex "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman).performClick();
        Screens.tap(data, R.id.tv_birth);
        // Birth wheel index 40 gives the year 1990, as checked below.
        turn(R.id.wheelview1, 40);
        Screens.tap(data, R.id.tv_address);
        // Area wheel index 2 is saved as province "3" and shown on my page as 广东广州.
        turn(R.id.wheelview1, 2);
        Screens.tap(data, R.id.ll_tag);
        turn(R.id.wheelview1, 1);
        // The two tag wheels at 1 and 2 are saved as the tag list "[2,7]".
        turn(R.id.wheelview2, 2);
        Screens.tap(data, R.id.rl_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        File photo = Screens.picture("avatar.png");
        // The first result is the picked photo as a file Uri, and the second carries its decoded
        // bitmap in "data"; they are answered in this order.
        Screens.answer(data, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Screens.answer(data, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(photo.getPath())));
        // The right title saves, and the screen finishes once the save is done.
        Screens.tap(data, R.id.tv_right_title);
        StandIn.until(data::isFinishing);

        assertEquals("Mia_2", me.get("nick"));
        assertEquals("hello there", me.get("signature"));
        assertEquals("0", me.get("sex"));
        assertEquals("3", me.get("province"));
        assertEquals("[2,7]", me.get("tag"));
        // The stored star sign must match what the screen shows.
        assertEquals(Screens.text(data, R.id.tv_star), me.get("cxname"));
        assertEquals("1990", Screens.text(data, R.id.tv_birth).substring(0, 4));
        // The regex keeps the text after the last slash and before any query, the stored file
        // name, which the server's store must hold.
        assertNotNull(StandIn.server.api.store.file(me.str("head_image_url").replaceFirst(".*/([^?]*).*", "$1")));
        assertNotEquals(StandIn.server.api.store.defaultAvatar, me.get("head_image_url"));
        // My page is paused and resumed, after which it is expected to show the saved nick and
        // area.
        myPage.pause().resume();
        StandIn.until(() -> "Mia_2".equals(Screens.text(my, R.id.tv_name)));
        assertEquals("广东广州", Screens.text(my, R.id.tv_address));
    }

    @Test
    public void anEmptySignatureStaysEmptyWhenAnotherFieldIsSaved() throws Exception {
        Screens.start(false);
        Store.Account me = StandIn.register("13800000122", "pass22", "Noa");
        StandIn.login("13800000122", "pass22");
        // The signature as stored at registration is kept to compare after the save.
        Object signature = me.get("signature");
        MyUserCenterActivity my = Robolectric.buildActivity(MyUserCenterActivity.class).setup().get();
        StandIn.until(() -> "Noa".equals(Screens.text(my, R.id.tv_name)));
        Screens.tap(my, R.id.civ_my_head);
        UserDataActivity data = Screens.follow(UserDataActivity.class);
        // An empty signature shows as a placeholder string.
        assertEquals(data.getString(R.string.str_empty_signature), Screens.text(data, R.id.tv_sign));
        Screens.tap(data, R.id.tv_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman).performClick();
        Screens.tap(data, R.id.tv_right_title);
        StandIn.until(data::isFinishing);
        assertEquals("0", me.get("sex"));
        // The placeholder is not saved back as a signature.
        assertEquals(signature, me.get("signature"));
    }
}
