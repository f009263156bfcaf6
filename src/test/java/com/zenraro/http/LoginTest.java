/*
 * Logs in through StandIn against the server it starts, then checks each place the app keeps the
 * outcome: DamiTVAPP's user, Controller's user, the chat connection and the SIP engine's identity.
 * setUp calls StandIn.start before every test, and each test then registers its own account by
 * phone number before logging in. The last test builds a second DamiTVAPP on the first one's base
 * context to show that the logged-in user is read back from what the first login saved.
 */
package com.zenraro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.StandIn;
import com.zenraro.http.rs.UserResult;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.xmpp.XmppHandler;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.utils.NgnConfigurationEntry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.Store;

/** Request.login against the stand-in server: the user is kept, chat logs in and SIP registers. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void loginKeepsTheUserAndSignsInToChatAndSip() {
        // Registration comes first because login can only succeed for an account the server
        // already holds. The returned account gives the uid that every later check compares
        // against.
        final Store.Account ann = StandIn.register("13800000001", "secret", "Ann");
        UserResult result = StandIn.login("13800000001", "secret");

        assertTrue(result.isSuccess());
        DamiTVAPP app = DamiTVAPP.getInstance();
        assertEquals(ann.uid(), app.getUser_2().getUid());
        assertEquals(ann.uid(), Controller.getInstance(app).getUser().getUid());
        // Chat connection and SIP registration finish after login returns, so the test polls until
        // both are up before it looks at the server side.
        StandIn.until(() -> XmppHandler.getInstance(null).isConnected() && NgnUtils.getInstance().isRegister());
        assertTrue(StandIn.server.chat.isOnline(ann.uid()));
        // The SIP private identity equals the uid, which shows that registration used this user.
        assertEquals(ann.uid(), NgnEngine.getInstance().getString(NgnConfigurationEntry.IDENTITY_IMPI));
    }

    @Test
    public void wrongPasswordEndsInTheServersCodeWithNoUser() {
        StandIn.register("13800000002", "secret", "Bob");
        UserResult result = StandIn.login("13800000002", "guess");

        // The server's code arrives unchanged both in the result and in app.loginCode, and neither
        // holder keeps a user.
        assertEquals(1029, result.getResult_code());
        DamiTVAPP app = DamiTVAPP.getInstance();
        assertEquals(1029, app.loginCode);
        assertNull(app.getUser_2());
        assertNull(Controller.getInstance(app).getUser());
    }

    @Test
    public void theSavedUserComesBackOnANewStart() {
        Store.Account cy = StandIn.register("13800000003", "secret", "Cy");
        StandIn.login("13800000003", "secret");

        // Attaching the new application object by reflection gives it the running one's base
        // context before onCreate runs, so it starts the way a fresh launch would over the same
        // saved data.
        DamiTVAPP restarted = new DamiTVAPP();
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
                ClassParameter.from(Context.class, DamiTVAPP.getInstance().getBaseContext()));
        restarted.onCreate();
        assertEquals(cy.uid(), restarted.getUser_2().getUid());
        assertEquals("Cy", restarted.getUser_2().getNick());
    }
}
