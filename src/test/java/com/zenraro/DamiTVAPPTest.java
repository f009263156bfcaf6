/*
 * Checks that the signed-in user set on the app is read back by a fresh DamiTVAPP attached to the
 * same base context, and that setting null clears it for the next start too.
 */
package com.zenraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zenraro.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class DamiTVAPPTest {

    /** The app as a new process would start it, on the same files. */
    private DamiTVAPP restart() {
        DamiTVAPP app = new DamiTVAPP();
        // attachBaseContext is called through reflection; the new instance gets the running app's
        // base context and so reads the same stored files.
        ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
                ClassParameter.from(Context.class, DamiTVAPP.getInstance().getBaseContext()));
        return app;
    }

    @Test
    public void loggedInUserOutlivesARestartUntilLogout() {
        assertNull(DamiTVAPP.getInstance().getUser_2());
        User user = new User();
        user.setUid("42");
        user.setNick("nick");
        DamiTVAPP.getInstance().setUser(user);
        assertEquals("nick", restart().getUser_2().getNick());

        DamiTVAPP.getInstance().setUser(null);
        assertNull(restart().getUser_2());
    }
}
