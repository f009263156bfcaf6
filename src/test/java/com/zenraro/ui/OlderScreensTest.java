/*
 * Opens screens and fragments that no route reaches, logged in as a fresh account. It fails if
 * building one throws or if either fashion fragment checked below has no view. It also runs the
 * GIF screen until its gif view hides.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.fashion.BaseFashionVideoFragment;
import com.zenraro.fashion.FashionFriendFragment;
import com.zenraro.fashion.FashionVideoHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J30: the older screens no route reaches open when started. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * Builds an explicit intent for the screen class, so the screen opens as if launched directly.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Screens.open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void olderScreensOpen() throws Exception {
        Screens.start(false);
        StandIn.register("13900000301", "secret", "Ann");
        StandIn.login("13900000301", "secret");

        assertNotNull(Screens.host(new FashionVideoHomeFragment()).getView());
        assertNotNull(Screens.host(new FashionFriendFragment()).getView());
        // Hosted only to check that it builds; its view is not asserted.
        Screens.host(new BaseFashionVideoFragment());

        DemoActivity demo = open(DemoActivity.class);
        // Clicks the demo screen's start view once it is open.
        demo.findViewById(R.id.civ_start).performClick();
        open(DemoActivity1.class);
        TesstActivity gif = open(TesstActivity.class);
        // Time is moved forward until the GIF view is hidden.
        StandIn.advanceUntil(() -> gif.findViewById(R.id.gif_test).getVisibility() == View.GONE);
    }
}
