/*
 * Opens MsgDeliveryActivity with push extras and checks, type by type, that it finishes and which
 * screen it started with which extras. For type "2" it must start nothing.
 */
package com.zenraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenraro.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J28: a push opens MsgDeliveryActivity, which routes type 1 to a web page, 3 to a video, 4 to a live room, others nowhere. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    /**
     * Takes extras as key, value pairs; an odd count throws at the last key, because extras[i + 1]
     * is read past the end.
     */
    private static MsgDeliveryActivity push(String... extras) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MsgDeliveryActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        // Each call opens a new router screen with its own intent.
        return Screens.open(MsgDeliveryActivity.class, push);
    }

    @Test
    public void typesOneThreeAndFourOpenTheirScreens() throws Exception {
        Screens.start(false);
        assertTrue(push("type", "1", "url", "http://news.test/1").isFinishing());
        // Type "1" passes its "url" on to ForumActivity.
        assertEquals("http://news.test/1", Screens.started(ForumActivity.class).getStringExtra("url"));

        assertTrue(push("type", "3", "uid", "7", "vid", "70", "videoUrl", "rtmp://v/70").isFinishing());
        Intent video = Screens.started(PlayVideoActivity.class);
        assertEquals("70", video.getStringExtra("vid"));
        // The push's "videoUrl" reaches the player as "vodUrl".
        assertEquals("rtmp://v/70", video.getStringExtra("vodUrl"));

        assertTrue(push("type", "4", "anchorHouseId", "8", "anchorHouseVideoUrl", "rtmp://live/8", "thumbImageUrl", "http://img/8").isFinishing());
        // Type "4" builds a User passed as "liveVideo": anchorHouseId becomes its uid and
        // anchorHouseVideoUrl its video URL.
        User room = (User) Screens.started(LiveClientActivity.class).getSerializableExtra("liveVideo");
        assertEquals("8", room.getUid());
        assertEquals("rtmp://live/8", room.getVideo_url());

        // Type 2 and unknown types have no screen: the router closes and opens nothing.
        assertTrue(push("type", "2").isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
