/*
 * Tests the forgotten-password flow under Robolectric against the StandIn server. newPassword
 * continues from a screen that has just opened the forgot-password screen: it enters the mobile,
 * types the SMS code read from the store and returns the new-password screen. One test shows that
 * the two new passwords must match and that the new password then logs in. The other sends a newer
 * SMS code meanwhile, so the reset is refused and the screen stays for another try.
 */
package com.zenraro.ui;

import com.zenraro.R;
import com.zenraro.StandIn;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J5: a forgotten password reset by SMS code; the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    /** On the password screen the app opened: the mobile, then the SMS code it gets; the new-password screen. */
    static ResetPasswordActivity newPassword(String mobile) {
        // follow picks up the RegisterActivity the caller's tap started, so the caller must
        // already have tapped the forget-password link.
        RegisterActivity forgot = Screens.follow(RegisterActivity.class);
        Screens.type(forgot, R.id.et_phone, mobile);
        Screens.tap(forgot, R.id.btn_next);
        RegisteSMSCodeActivity sms = Screens.follow(RegisteSMSCodeActivity.class);
        // Reads the code the server issued for this mobile rather than guessing it.
        Screens.type(sms, R.id.et_sms_code, StandIn.server.api.store.smsCode(mobile));
        Screens.tap(sms, R.id.btn_next);
        return Screens.follow(ResetPasswordActivity.class);
    }

    @Test
    public void resetBySmsCodeThenLogInWithTheNewPassword() throws Exception {
        Screens.start(false);
        StandIn.register("13800000051", "oldpass", "Hal");
        Screens.tap(Screens.open(WelcomeActivity.class, null), R.id.tv_forget_password);
        ResetPasswordActivity reset = newPassword("13800000051");
        // On this screen the field with id et_phone takes the first new password and et_password
        // the repeat.
        Screens.type(reset, R.id.et_phone, "newpass1");
        Screens.type(reset, R.id.et_password, "newpass2");
        Screens.tap(reset, R.id.tv_right_title);
        // Different entries give the mismatch toast and no reset.
        Screens.toast("两次密码必须一致");
        Screens.type(reset, R.id.et_password, "newpass1");
        Screens.tap(reset, R.id.tv_right_title);

        // A successful reset returns to the welcome screen, where the new password must log in and
        // reach MainActivity.
        WelcomeActivity welcome = Screens.follow(WelcomeActivity.class);
        Screens.type(welcome, R.id.et_login_username, "13800000051");
        Screens.type(welcome, R.id.et_login_password, "newpass1");
        Screens.tap(welcome, R.id.btn_login);
        Screens.started(MainActivity.class);
    }

    @Test
    public void aRefusedResetClosesTheWaitDialogForAnotherTry() throws Exception {
        Screens.start(false);
        StandIn.register("13800000052", "oldpass", "Ivy");
        Screens.tap(Screens.open(WelcomeActivity.class, null), R.id.tv_forget_password);
        ResetPasswordActivity reset = newPassword("13800000052");
        // A newer code was sent meanwhile, so the one the screen holds is refused.
        StandIn.server.api.store.sendSms("13800000052");
        Screens.type(reset, R.id.et_phone, "newpass1");
        Screens.type(reset, R.id.et_password, "newpass1");
        Screens.tap(reset, R.id.tv_right_title);
        // The refusal shows code_1012, dismisses the wait dialog and leaves the screen open.
        Screens.toast(reset.getString(R.string.code_1012));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reset.isFinishing());
    }
}
