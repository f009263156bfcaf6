/*
 * Tests logging in from WelcomeActivity's panel and from the older LoginActivity. A mobile and
 * password lead to MainActivity with the user kept by DamiTVAPP, and a wrong one stays with a
 * toast. A first QQ login goes to FirstUserActivity, and Weibo with no identity fails. setUp opens
 * the welcome screen with the guide marked as seen.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** J2 and J3: logging in from WelcomeActivity's panel with a mobile and password, or QQ, WeChat, Weibo. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLoginTest {
    private WelcomeActivity welcome;

    @Before
    public void setUp() throws Exception {
        Screens.start(false);
        welcome = Screens.open(WelcomeActivity.class, null);
    }

    @Test
    public void mobileAndPasswordOpenHome() {
        Store.Account ann = StandIn.register("13800000021", "secret", "Ann");
        Screens.type(welcome, R.id.et_login_username, "13800000021");
        Screens.type(welcome, R.id.et_login_password, "secret");
        Screens.tap(welcome, R.id.btn_login);

        Screens.started(MainActivity.class);
        // The app keeps the signed-in user, and its uid must be the one the server registered.
        assertEquals(ann.uid(), DamiTVAPP.getInstance().getUser_2().getUid());
    }

    @Test
    public void olderLoginScreenReturnsResult10() {
        StandIn.register("13800000023", "secret", "Dot");
        LoginActivity login = Screens.open(LoginActivity.class, null);
        Screens.type(login, R.id.et_login_username, "13800000023");
        Screens.type(login, R.id.et_login_password, "secret");
        Screens.tap(login, R.id.btn_login);

        StandIn.until(login::isFinishing);
        // On success LoginActivity finishes with result code 10 for its caller instead of opening
        // home.
        assertEquals(10, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStays() {
        StandIn.register("13800000022", "secret", "Bob");
        Screens.type(welcome, R.id.et_login_username, "13800000022");
        Screens.type(welcome, R.id.et_login_password, "guess");
        Screens.tap(welcome, R.id.btn_login);

        Screens.toast(welcome.getString(R.string.account_and_pw_not_exist));
        assertFalse(welcome.isFinishing());
        // No screen was started and no user kept, so a failed login leaves nothing behind.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(DamiTVAPP.getInstance().getUser_2());
    }

    @Test
    public void qqFirstLoginSetsUpTheProfileAndTheNextStartLogsInAgain() {
        // These properties give the QQ sign-in its uid and name in this test.
        System.setProperty("umeng.signin.uid", "qq-31");
        System.setProperty("umeng.signin.name", "Cy");
        Screens.tap(welcome, R.id.iv_qq);
        // A first social login starts FirstUserActivity with the new user as an extra, carrying
        // the nick from the sign-in.
        User first = (User) Screens.started(FirstUserActivity.class).getSerializableExtra("user");
        assertEquals("Cy", first.getNick());
        StandIn.server.api.store.signOut(first.getUid());

        Screens.open(WelcomeActivity.class, null);
        // After the server session ends, a new WelcomeActivity must sign the saved QQ user in
        // again by itself.
        StandIn.until(() -> StandIn.server.api.store.isSignedIn(first.getUid()));
    }

    @Test
    public void weiboWithoutAnIdentityShowsTheError() {
        // This test sets no sign-in identity before tapping Weibo.
        Screens.tap(welcome, R.id.iv_weibo);

        Screens.toast("授权错误");
        assertNull(DamiTVAPP.getInstance().getUser_2());
    }
}
