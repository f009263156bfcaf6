/*
 * Drives the settings screen end to end as a QQ user against the test server: turning notices off,
 * the invite share board, binding a phone by SMS code and then WeChat, changing the password by
 * SMS, and switching account. The steps share one SettingActivity and one account and must run in
 * this order, because later steps rely on the mobile bound earlier. Each step checks the account
 * record the server keeps, not only the screen. qqLogin signs in through Request directly, without
 * any login screen.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.http.Request;
import com.zenraro.http.rs.UserResult;
import com.zenraro.model.User;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.xmpp.XmppHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import server.Store;

/** J16: notices, invite, account binding (phone by SMS, WeChat), password by SMS, switch account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Signs in as a QQ user, as the login panel does; returns the account the server made. */
    static Store.Account qqLogin(String openid) {
        // These are the fields the login request carries for a QQ sign-in; the server makes an
        // account for this openid.
        User user = new User();
        user.setType("2");
        user.setOpenid(openid);
        user.setSso_type("qq");
        user.setNick("Kim");
        // The one-slot array lets the callback lambda store the answer; the test waits until it
        // arrives, then looks up the answered uid in the server's store.
        final UserResult[] answer = new UserResult[1];
        Request.getInstance(RuntimeEnvironment.getApplication()).login(user, r -> answer[0] = r);
        StandIn.until(() -> answer[0] != null);
        return StandIn.server.api.store.user(answer[0].getResult_data().getUid());
    }

    @Test
    public void noticesInviteBindPasswordAndSwitchAccount() throws Exception {
        Screens.start(false);
        Store.Account me = qqLogin("qq-16");
        SettingActivity settings = Screens.open(SettingActivity.class, null);
        CheckBox notices = (CheckBox) settings.findViewById(R.id.cb_msg);
        // Notices load as on, so waiting for the checked box first means the click turns them off,
        // which the server records as get_notice "0".
        StandIn.until(notices::isChecked);
        notices.performClick();
        StandIn.until(() -> "0".equals(me.get("get_notice")));

        Screens.tap(settings, R.id.tv_invite_friends);
        // The invite tap shows a share board as an alert dialog; its first item must be WEIXIN,
        // and clicking it runs that share path.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("WEIXIN", board.getListView().getAdapter().getItem(0));
        shadowOf(board).clickOnItem(0);

        Screens.tap(settings, R.id.tv_account);
        AccountActivity account = Screens.follow(AccountActivity.class);
        // The QQ binding appearing shows the account screen has loaded this user before a phone is
        // bound.
        StandIn.until(() -> account.findViewById(R.id.txv_qq_bd).getVisibility() == View.VISIBLE);
        Screens.tap(account, R.id.btn_shouji_bd);
        PhoneNumActivity phone = Screens.follow(PhoneNumActivity.class);
        Screens.type(phone, R.id.phone_et_num, "13800000161");
        Screens.tap(phone, R.id.phone_btn_vertify);
        // The server keeps the code it sent to each number; the test reads it back and types it,
        // as a user would from the message.
        StandIn.until(() -> StandIn.server.api.store.smsCode("13800000161") != null);
        Screens.type(phone, R.id.phone_et_vertify, StandIn.server.api.store.smsCode("13800000161"));
        Screens.tap(phone, R.id.phone_btn_commit);
        // The phone screen finishes once binding succeeds; only after that is the mobile on the
        // server checked.
        StandIn.until(phone::isFinishing);
        assertEquals("13800000161", me.get("mobile"));

        Screens.tap(settings, R.id.tv_account);
        AccountActivity again = Screens.follow(AccountActivity.class);
        StandIn.until(() -> "13800000161".equals(Screens.text(again, R.id.txv_shouji_bd)));
        // Sets the uid that the WeChat sign-in used for binding gets in this test.
        System.setProperty("umeng.signin.uid", "wx-16");
        Screens.tap(again, R.id.btn_weixin_bd);
        StandIn.until(() -> again.findViewById(R.id.txv_weixin_bd).getVisibility() == View.VISIBLE);
        assertEquals("1", me.get("bind_weixin"));

        Screens.tap(settings, R.id.tv_modify_password);
        // The SMS steps of the password change come from ResetPasswordTest; the screen it returns
        // then gets the new password.
        ResetPasswordActivity reset = ResetPasswordTest.newPassword("13800000161");
        Screens.type(reset, R.id.et_phone, "newpass16");
        Screens.type(reset, R.id.et_password, "newpass16");
        Screens.tap(reset, R.id.tv_right_title);
        // The app starts WelcomeActivity after the change, and the password is checked only once
        // that start is seen.
        Screens.started(WelcomeActivity.class);
        assertEquals("newpass16", me.password);

        // Both the chat and the call connection must be up first; otherwise the checks below that
        // switching brings them down would prove nothing.
        StandIn.until(() -> XmppHandler.getInstance(null).isConnected() && NgnUtils.getInstance().isRegister());
        Screens.tap(settings, R.id.tv_switch_account);
        Intent welcome = Screens.started(WelcomeActivity.class);
        // The welcome intent must clear the task, so no earlier screen stays beneath it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, welcome.getFlags());
        // Without moving the main looper's clock on, the wait for the chat to disconnect would
        // never end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));   // the chat closes 10 minutes after
        StandIn.until(() -> !XmppHandler.getInstance(null).isConnected());
        assertFalse(NgnUtils.getInstance().isRegister());
        assertNull(DamiTVAPP.getInstance().getUser_2());
        // Switching also drops the user held by the app and empties user_pref.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_pref", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
