package com.zenraro.ui;

import com.zenraro.R;
import com.zenraro.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: a forgotten password reset by SMS code; the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @After
    public void tearDown() {
        Screens.stop();
    }

    @Test
    public void resetBySmsCodeThenLogInWithTheNewPassword() throws Exception {
        Screens.start(false);
        StandIn.register("13800000051", "oldpass", "Hal");
        Screens.tap(Screens.open(WelcomeActivity.class, null), R.id.tv_forget_password);
        RegisterActivity forgot = Screens.follow(RegisterActivity.class);
        Screens.type(forgot, R.id.et_phone, "13800000051");
        Screens.tap(forgot, R.id.btn_next);

        RegisteSMSCodeActivity sms = Screens.follow(RegisteSMSCodeActivity.class);
        Screens.type(sms, R.id.et_sms_code, StandIn.server.api.store.smsCode("13800000051"));
        Screens.tap(sms, R.id.btn_next);

        ResetPasswordActivity reset = Screens.follow(ResetPasswordActivity.class);
        Screens.type(reset, R.id.et_phone, "newpass1");
        Screens.type(reset, R.id.et_password, "newpass2");
        Screens.tap(reset, R.id.tv_right_title);
        Screens.toast("两次密码必须一致");
        Screens.type(reset, R.id.et_password, "newpass1");
        Screens.tap(reset, R.id.tv_right_title);

        WelcomeActivity welcome = Screens.follow(WelcomeActivity.class);
        Screens.type(welcome, R.id.et_login_username, "13800000051");
        Screens.type(welcome, R.id.et_login_password, "newpass1");
        Screens.tap(welcome, R.id.btn_login);
        Screens.started(MainActivity.class);
    }
}
