/*
 * Tests the private chat's video call in both directions against the StandIn server, with Ann
 * logged in and already Bea's friend. Setup waits until the XMPP side knows Bea as a friend before
 * opening ChatActivity for her. incomingDialog waits until the call dialog shows her name, so the
 * tests act only on a ready screen. One test calls out through the connect screen into the video
 * chat; the other refuses one incoming call and takes a second.
 */
package com.zenraro.fashion;

import static com.zenraro.fashion.VideoMatchTest.advanceUntilStarted;
import static com.zenraro.fashion.VideoMatchTest.mobile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.StandIn;
import com.zenraro.model.User;
import com.zenraro.ngn.NgnUtils;
import com.zenraro.xmpp.XmppHandler;

import org.doubango.ngn.sip.NgnAVSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** J8: video-call a friend from the private chat, and take or refuse a friend's call there. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private Store.Account ann, bea;
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        ann = StandIn.register(mobile(), "secret", "Ann");
        bea = StandIn.register(mobile(), "secret", "Bea");
        StandIn.login(ann.str("mobile"), "secret");
        StandIn.until(() -> XmppHandler.getInstance(null).isConnected() && NgnUtils.getInstance().isRegister());
        StandIn.server.chat.makeFriends(ann.uid(), bea.uid());
        // The server sets the friendship, and this wait makes sure the XMPP side has learned it
        // before the chat screen opens.
        StandIn.until(() -> XmppHandler.getInstance(null).isFriend(bea.uid()));
        User friend = new User();
        friend.setUid(bea.uid());
        friend.setNick("Bea");
        chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(DamiTVAPP.getInstance(), ChatActivity.class).putExtra("user", friend)).setup().get();
    }

    @Test
    public void callAFriendFromTheChat() {
        // The video icon starts the connect screen, which shows the nickname from the User passed
        // to the chat.
        chat.findViewById(R.id.iv_video_chat).performClick();
        FashionVideoConnectActivity connect = VideoMatchTest.start(chat, FashionVideoConnectActivity.class).setup().get();
        assertEquals("Bea", ((TextView) connect.findViewById(R.id.tv_name)).getText().toString());

        // Once the call connects, the connect screen starts the video chat and finishes itself.
        Intent toChat = advanceUntilStarted(connect, FashionVideoChatActivity.class);
        assertTrue(connect.isFinishing());
        assertEquals(bea.uid(), toChat.getStringExtra("uid"));
        assertTrue(toChat.getBooleanExtra("isFriend", false));
        FashionVideoChatActivity video = Robolectric.buildActivity(FashionVideoChatActivity.class, toChat).setup().get();
        // Between friends, the video chat opens with liking already off: the like button is
        // disabled and there is no countdown.
        assertFalse(video.findViewById(R.id.iv_like).isEnabled());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.tv_like_time).getVisibility());
    }

    @Test
    public void aFriendsCallIsRefusedOrTaken() {
        // The first call is refused: its session ends as TERMINATED, the dialog is removed and no
        // screen starts.
        NgnAVSession refused = NgnAVSession.simulateIncoming(NgnUtils.getInstance().uidToSip(bea.uid()));
        DialogFragment dialog = incomingDialog();
        dialog.getView().findViewById(R.id.iv_refuse).performClick();
        StandIn.until(() -> refused.getState() == NgnAVSession.InviteState.TERMINATED);
        assertFalse(dialog.isAdded());
        assertNull(shadowOf(chat).getNextStartedActivity());

        // A second call from the same friend is accepted; its session reaches INCALL and the video
        // chat opens with type 2.
        NgnAVSession taken = NgnAVSession.simulateIncoming(NgnUtils.getInstance().uidToSip(bea.uid()));
        incomingDialog().getView().findViewById(R.id.iv_accept).performClick();
        Intent toChat = advanceUntilStarted(chat, FashionVideoChatActivity.class);
        assertEquals(NgnAVSession.InviteState.INCALL, taken.getState());
        assertEquals(bea.uid(), toChat.getStringExtra("uid"));
        assertEquals(2, toChat.getIntExtra("type", 0));
    }

    /** The call dialog ChatActivity shows, once it has the caller's name. */
    private DialogFragment incomingDialog() {
        // The dialog sits in the framework fragment manager under CallComeDialogFragment, and its
        // name field is filled only after it appears, hence the second wait.
        StandIn.until(() -> chat.getFragmentManager().findFragmentByTag("CallComeDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) chat.getFragmentManager().findFragmentByTag("CallComeDialogFragment");
        StandIn.until(() -> dialog.getView() != null
                && "Bea".equals(((TextView) dialog.getView().findViewById(R.id.tv_name)).getText().toString()));
        return dialog;
    }
}
