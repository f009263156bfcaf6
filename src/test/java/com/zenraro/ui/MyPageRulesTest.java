/*
 * Checks the profile screens' refusals: nick and signature length limits in ModifyNickActivity,
 * the read-only view of another user's data and album, and the phone and third-party binding
 * refusals. setUp starts the screens and registers and logs in a fresh user "Oli" for each test,
 * kept in me. Most checks type into a screen, tap, and then expect a toast, whether the screen
 * finished, or server data that must stay unchanged.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.CirclePaths;
import server.Store;

/** Rules of the profile screens: nick and signature lengths, others' profiles and albums read-only, binding refusals. */
@RunWith(RobolectricTestRunner.class)
public class MyPageRulesTest {
    /**
     * Shared across tests so each setUp gets a new number: 0 gives "13800000200", 1 gives
     * "13800000201".
     */
    private static int users;
    private Store.Account me;

    @Before
    public void setUp() throws Exception {
        Screens.start(false);
        String mobile = "1380000020" + users++;
        me = StandIn.register(mobile, "pass20", "Oli");
        StandIn.login(mobile, "pass20");
    }

    /**
     * The code picks the field being edited (5 and 6 here) and the name extra starts empty. The
     * back tap is what runs the length check; the screen finishes only if the text passes.
     */
    static ModifyNickActivity modify(int code, String text) {
        Intent i = new Intent().putExtra(ModifyNickActivity.EXTRA_CODE, code).putExtra(ModifyNickActivity.EXTRA_NAME, "");
        ModifyNickActivity m = Screens.open(ModifyNickActivity.class, i);
        Screens.type(m, R.id.et_nick, text);
        Screens.tap(m, R.id.iv_back);
        return m;
    }

    @Test
    public void nickIsFourToSixteenWideWithChineseCountingTwice() {
        // The padded " Mia " is refused with the nick length error.
        assertFalse(modify(5, " Mia ").isFinishing());
        Screens.toast(RuntimeEnvironment.getApplication().getString(R.string.nick_length_check_err));
        // Two Chinese characters count 2 × 2 = 4, the lowest accepted width, and come back in the
        // result intent.
        ModifyNickActivity ok = modify(5, "小明");
        assertTrue(ok.isFinishing());
        assertEquals("小明", shadowOf(ok).getResultIntent().getStringExtra(ModifyNickActivity.EXTRA_NAME));
        // Nine letters plus four Chinese characters give 9 + 4 × 2 = 17, one over the limit of 16.
        assertFalse(modify(5, "abcdefghi小明明明").isFinishing());
        // A signature of 101 Chinese characters is refused; the char array starts as 101 '\0'
        // characters, each replaced.
        assertFalse(modify(6, new String(new char[101]).replace('\0', '字')).isFinishing());
        Screens.toast(RuntimeEnvironment.getApplication().getString(R.string.signature_length_check_err));
        // An empty signature is accepted.
        assertTrue(modify(6, "").isFinishing());
    }

    @Test
    public void anotherUsersProfileAndAlbumAreReadOnly() {
        Store.Account other = StandIn.register("13800000299", "pass29", "Pia");
        // Gives the other user exactly one album photo, which the grid below waits for.
        StandIn.server.api.area(CirclePaths.class).addPhoto(other.uid(), "");
        User shown = new User();
        shown.setUid(other.uid());
        shown.setNick("Pia");
        UserDataActivity data = Screens.open(UserDataActivity.class, new Intent().putExtra("user", shown));
        // Viewing someone else, the edit action in the title bar is hidden.
        assertEquals(View.GONE, data.findViewById(R.id.tv_right_title).getVisibility());
        Screens.tap(data, R.id.tv_nick);
        // Tapping the nick opens no editor.
        assertNull(shadowOf(data).getNextStartedActivity());

        CloudAlbumActivity album = Screens.open(CloudAlbumActivity.class, new Intent().putExtra("uid", other.uid()));
        RecyclerView grid = (RecyclerView) album.findViewById(R.id.recyclerview);
        StandIn.until(() -> grid.getAdapter() != null && grid.getChildCount() == 1);
        assertEquals("play圈", Screens.text(album, R.id.tv_mid_title));
        // The latest dialog is kept so the long-click can be shown to open no new one.
        Object sheet = ShadowDialog.getLatestDialog();
        grid.getChildAt(0).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog() == sheet);
    }

    @Test
    public void phoneBindingRefusesBadNumbersTakenNumbersAndWrongCodes() {
        StandIn.register("13800000298", "pass29", "Taken");
        // The screen is opened with type 20, the mode that binds a new phone.
        PhoneNumActivity phone = Screens.open(PhoneNumActivity.class, new Intent().putExtra("type", 20));
        // A seven-digit number fails the format check before any request.
        Screens.type(phone, R.id.phone_et_num, "1380000");
        Screens.tap(phone, R.id.phone_btn_vertify);
        Screens.toast(phone.getString(R.string.phone_error));
        // An already registered number is refused with the server's code 1010.
        Screens.type(phone, R.id.phone_et_num, "13800000298");
        Screens.tap(phone, R.id.phone_btn_vertify);
        Screens.toast(phone.getString(R.string.code_1010));
        Screens.type(phone, R.id.phone_et_num, "13800000297");
        Screens.tap(phone, R.id.phone_btn_vertify);
        // A free number sends a code, which disables the send button.
        StandIn.until(() -> !phone.findViewById(R.id.phone_btn_vertify).isEnabled());
        Screens.type(phone, R.id.phone_et_vertify, "123");
        Screens.tap(phone, R.id.phone_btn_commit);
        // A three-digit code fails the local four-digit check.
        Screens.toast("验证码必须是4位数字!");
        String code = StandIn.server.api.store.smsCode("13800000297");
        // Picks a four-digit code that surely differs from the one sent: "2222" if the sent one is
        // "1111", else "1111".
        Screens.type(phone, R.id.phone_et_vertify, code.equals("1111") ? "2222" : "1111");
        Screens.tap(phone, R.id.phone_btn_commit);
        Screens.toast(phone.getString(R.string.code_1012));
        // After the wrong code, the account's mobile is not the new number.
        assertFalse("13800000297".equals(me.get("mobile")));
    }

    @Test
    public void bindingAnAccountAnotherUserOwnsIsRefused() {
        // Creates a user who owns the third-party id "qq-owner", then logs back in as me.
        SettingsTest.qqLogin("qq-owner");
        StandIn.login(me.str("mobile"), "pass20");
        // The property gives the id "qq-owner", which qqLogin already tied to another user.
        System.setProperty("umeng.signin.uid", "qq-owner");
        AccountActivity account = Screens.open(AccountActivity.class, null);
        Screens.tap(account, R.id.btn_qq_bd);
        Screens.toast("绑定帐号失败，该第三方已有用户资料");
        // The refusal leaves me's bind flag at "0".
        assertEquals("0", me.get("bind_qq"));
    }
}
