/*
 * Tests of registration and profile setup under Robolectric against the StandIn server's store.
 * One test registers with an SMS code, fills the first-login profile, follows a recommended user
 * and reaches home. Another walks the older profile chain of nick, sex, region, birthday and
 * interests. A third checks that an empty, malformed or taken mobile is refused. The tests read
 * SMS codes, accounts and stored files from the store to confirm what the screens sent, and the
 * scroll helper turns a wheel picker and idles the main looper.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.StandIn;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AccountPaths;
import server.Store;

/** J4: registering with an SMS code, the first-login profile and follows; the older profile chain; the checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() throws Exception {
        Screens.start(false);
    }

    @Test
    public void registerWithTheSmsCodeSetUpTheProfileFollowAndReachHome() {
        // Eve exists before the new user registers, so the recommended list has someone to follow.
        Store.Account eve = StandIn.register("13800000042", "secret", "Eve");
        Screens.tap(Screens.open(WelcomeActivity.class, null), R.id.tv_register);
        RegisterActivity register = Screens.follow(RegisterActivity.class);
        Screens.type(register, R.id.et_phone, "13800000041");
        Screens.type(register, R.id.et_password, "secret1");
        Screens.tap(register, R.id.btn_next);

        RegisteSMSCodeActivity sms = Screens.follow(RegisteSMSCodeActivity.class);
        String code = StandIn.server.api.store.smsCode("13800000041");
        // Picks a code that cannot match: 2222 if the real code is 1111, otherwise 1111; the
        // screen must answer with code_1012.
        Screens.type(sms, R.id.et_sms_code, code.equals("1111") ? "2222" : "1111");
        Screens.tap(sms, R.id.btn_next);
        Screens.toast(sms.getString(R.string.code_1012));
        Screens.type(sms, R.id.et_sms_code, code);
        Screens.tap(sms, R.id.btn_next);

        FirstUserActivity first = Screens.follow(FirstUserActivity.class);
        Screens.tap(first, R.id.ic_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        // The first answer returns a picked image URI, the second a 30 by 30 bitmap under "data",
        // matching the two result steps the avatar flow waits on.
        Screens.answer(first, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Screens.answer(first, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        Screens.type(first, R.id.edt_username, "Dee");
        Screens.tap(first, R.id.txv_sex);
        // Choosing tv_man is what later shows up as sex "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_man).performClick();
        Screens.tap(first, R.id.btn_sure);

        RecommendFousActivity recommend = Screens.follow(RecommendFousActivity.class);
        ListView list = (ListView) recommend.findViewById(R.id.listView);
        StandIn.until(() -> list.getAdapter().getCount() > 0);
        // Lays out the list's rows so getChildAt can reach the first one.
        shadowOf(list).populateItems();
        assertEquals("Eve", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nick)).getText().toString());
        list.getChildAt(0).findViewById(R.id.ll).performClick();
        Store.Account dee = StandIn.server.api.store.byMobile("13800000041");
        // The follow request runs after the click, so the test waits until the server records Dee
        // following Eve.
        StandIn.until(() -> StandIn.server.api.area(AccountPaths.class).follows(dee.uid(), eve.uid()));
        Screens.tap(recommend, R.id.tv_next);

        Screens.started(MainActivity.class);
        assertEquals("Dee", dee.get("nick"));
        assertEquals("1", dee.get("sex"));
        assertNotNull(StandIn.server.api.store.file(dee.str("head_image_url").replaceFirst(".*/([^?]*).*", "$1")));
        assertNotEquals(StandIn.server.api.store.defaultAvatar, dee.get("head_image_url"));
    }

    @Test
    public void olderChainSavesNickSexRegionBirthdayAndInterests() {
        Store.Account fay = StandIn.register("13800000043", "secret", "Fay");
        StandIn.login("13800000043", "secret");
        // The account is logged in first, and the chain starts from the start button on the
        // success screen.
        Screens.tap(Screens.open(RegisterSuccessActivity.class, null), R.id.tv_start);

        // A picture is needed: the last step uploads the avatar as a file, and the server's default is a URL.
        PerfectFirstStepActivity step1 = Screens.follow(PerfectFirstStepActivity.class);
        Screens.tap(step1, R.id.iv_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        Screens.answer(step1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        Screens.answer(step1, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        Screens.type(step1, R.id.et_nick, "Faye");
        Screens.tap(step1, R.id.rb_boy);
        Screens.tap(step1, R.id.tv_next);

        PerfectSecondStepActivity step2 = Screens.follow(PerfectSecondStepActivity.class);
        // Moves the address picker to its item 1; only a non-null province is checked later.
        scroll(step2, R.id.view_wheel_address, 1);
        Screens.tap(step2, R.id.tv_birthday);
        scroll(step2, R.id.view_wheel_date, 3);
        Screens.tap(step2, R.id.tv_next);

        MyInterestActivity interest = Screens.follow(MyInterestActivity.class);
        StandIn.until(() -> interest.findViewById(R.id.cb_tag_2).isShown());
        Screens.tap(interest, R.id.cb_tag_1);
        // Ticking tags 1 and 2 is saved on the server as "[1,2]".
        Screens.tap(interest, R.id.cb_tag_2);
        Screens.tap(interest, R.id.tv_next);

        Screens.started(UserDataActivity.class);
        assertEquals("Faye", fay.get("nick"));
        assertEquals("1", fay.get("sex"));
        assertEquals("[1,2]", fay.get("tag"));
        assertNotNull(fay.get("province"));
        assertNotNull(fay.get("birthday"));
        assertNotNull(StandIn.server.api.store.file(fay.str("head_image_url").replaceFirst(".*/([^?]*).*", "$1")));
        assertNotEquals(StandIn.server.api.store.defaultAvatar, fay.get("head_image_url"));
    }

    /** Turns the first wheel of a picker, as a finger would. */
    private static void scroll(Activity screen, int picker, int to) {
        ((WheelView) screen.findViewById(picker).findViewById(R.id.wheelview1)).setCurrentItem(to, true);
        // Idling lets the animated turn finish and its listeners run before the next tap reads the
        // value.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerRefusesAnEmptyMalformedOrTakenMobile() {
        StandIn.register("13800000044", "secret", "Gil");
        // The is_reg extra opens the screen in register mode, where the mobile is checked.
        Intent intent = new Intent().putExtra("is_reg", RegisterActivity.TYPE_REGISTER);
        RegisterActivity register = Screens.open(RegisterActivity.class, intent);
        Screens.type(register, R.id.et_password, "secret1");
        Screens.tap(register, R.id.btn_next);
        Screens.toast(register.getString(R.string.phone_not_empty));
        // A seven-digit mobile fails the format check with phone_error.
        Screens.type(register, R.id.et_phone, "1380000");
        Screens.tap(register, R.id.btn_next);
        Screens.toast(register.getString(R.string.phone_error));
        Screens.type(register, R.id.et_phone, "13800000044");
        Screens.tap(register, R.id.btn_next);
        Screens.toast(register.getString(R.string.code_1010));
        // The taken mobile is refused with code_1010 before any SMS code is issued for it.
        assertTrue(StandIn.server.api.store.smsCode("13800000044") == null);
    }
}
