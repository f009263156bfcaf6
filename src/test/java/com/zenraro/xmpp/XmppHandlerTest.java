/*
 * Robolectric tests of XmppHandler once a user is logged in through the app. annAndBob starts
 * StandIn, registers Ann and Bob, logs Ann in and gates on the XmppHandler singleton being
 * connected; only then does it make Bob's ChatPeer. Each test then has Bob, or a third user Cy,
 * send from a ChatPeer. It then checks what the app did with the message: rows in
 * ChatHistoryDBManager and ChatDBManager, messages handed to a LiveFragment subclass, or the
 * notification posted while the process counts as background. Every wait goes through
 * StandIn.until with the condition that the following assertions read.
 */
package com.zenraro.xmpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.xmpp.XmppLoginInfo;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.XmppUser;
import com.zenraro.ChatDBManager;
import com.zenraro.ChatHistoryDBManager;
import com.zenraro.ChatPeer;
import com.zenraro.StandIn;
import com.zenraro.fragment.LiveFragment;
import com.zenraro.model.ChatHistory;
import com.zenraro.model.User;
import com.zenraro.ui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ChatServer;
import server.Store;

/** J29: after login, XmppHandler keeps one-to-one messages and brings a live room's messages to its fragment. */
@RunWith(RobolectricTestRunner.class)
public class XmppHandlerTest {
    /**
     * Set by annAndBob, which every test calls first; JUnit makes a new instance for each test, so
     * no test sees another's accounts.
     */
    private Store.Account ann;
    private Store.Account bob;
    private ChatPeer bobsPhone;

    /** Ann logs in through the app; Bob signs in to chat from a second client with his own account. */
    private void annAndBob(String annMobile) throws Exception {
        StandIn.start();
        ann = StandIn.register(annMobile, "secret", "Ann");
        bob = StandIn.register(null, "secret", "Bob");
        StandIn.login(annMobile, "secret");
        StandIn.until(() -> XmppHandler.getInstance(null).isConnected());
        bobsPhone = new ChatPeer(bob);
    }

    @Test
    public void aMessageFromAnotherUserIsKeptAsChatAndConversation() throws Exception {
        annAndBob("13800000601");
        bobsPhone.say(ann.uid(), "hello Ann");

        ChatHistoryDBManager histories = ChatHistoryDBManager.getInstance(RuntimeEnvironment.getApplication());
        // The conversation row only exists once the message has been handled, so the test waits
        // for it before reading its fields.
        StandIn.until(() -> histories.queryUser(ann.uid(), bob.uid()) != null);
        ChatHistory history = histories.queryUser(ann.uid(), bob.uid());
        assertEquals("hello Ann", history.content);
        assertEquals("Bob", history.nick);
        // num is 1 after the single message from Bob.
        assertEquals(1, history.num);
        // The same text must also be in ChatDBManager's row for the pair, not only in the
        // ChatHistoryDBManager row.
        assertEquals("hello Ann", ChatDBManager.getInstance(RuntimeEnvironment.getApplication()).queryUser(ann.uid(), bob.uid()).content);
    }

    /** The live room overlay as XmppHandler drives it; its screen is the live room tests'. */
    public static class Room extends LiveFragment {
        /**
         * A CopyOnWriteArrayList lets the test iterate or read heard while setOnMessageReceived
         * may still be adding to it, without a ConcurrentModificationException.
         */
        final List<ExtendMsg> heard = new CopyOnWriteArrayList<ExtendMsg>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Returning no view leaves the fragment without a screen, so the test needs no layout;
            // the other callbacks stay empty because only received messages are checked.
            return null;
        }

        @Override
        public void setOnYouJoined() {
        }

        @Override
        public void setOnoccupantcomes(Extend extend) {
        }

        @Override
        public void setOnoccupantListComes(List<Extend> list) {
        }

        @Override
        public void setAffiliationList(List<XmppUser> list) {
        }

        @Override
        public void setOnMessageReceived(ExtendMsg extendMsg) {
            heard.add(extendMsg);
        }
    }

    @Test
    public void aRoomJoinedThroughTheHandlerHearsAnotherUser() throws Exception {
        annAndBob("13800000602");
        Room room = new Room();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment to a running activity synchronously, before setOnlive is
        // handed the fragment.
        host.getSupportFragmentManager().beginTransaction().add(room, "live").commitNow();
        XmppLoginInfo info = new XmppLoginInfo();
        // The live chat id names the room; giving Bob's uid is what makes the server's
        // occupants(bob.uid()) list the room Ann joins.
        info.setXmpp_live_chat_id(bob.uid());
        info.setXmpp_room_domain(ChatServer.ROOM_DOMAIN);
        XmppUser me = new XmppUser();
        me.setUid(ann.uid());
        me.setNick("Ann");
        info.setUser(me);
        XmppHandler.getInstance(null).setOnlive(room, info);
        // Bob speaks only after Ann is listed as an occupant, so his message is sent into a room
        // she is already in.
        StandIn.until(() -> StandIn.server.chat.occupants(bob.uid()).contains(ann.uid()));

        bobsPhone.join(bob).sayInRoom("hi room");

        StandIn.until(() -> !room.heard.isEmpty());
        ExtendMsg heard = room.heard.get(0);
        assertEquals("hi room", heard.getBody());
        // The sender's uid and nick are read from the Extend user carried with the message, not
        // from its body.
        assertEquals(bob.uid(), heard.getExtend().getUser().getUid());
        assertEquals("Bob", heard.getExtend().getUser().getNick());
    }

    @Test
    public void inTheBackgroundTheNotificationOpensTheLatestSendersChat() throws Exception {
        annAndBob("13800000603");
        Application app = RuntimeEnvironment.getApplication();
        // The shadow ActivityManager returns this one process entry, marked IMPORTANCE_BACKGROUND,
        // so the app counts as not in the foreground.
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(away));
        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        bobsPhone.say(ann.uid(), "hello Ann");
        // 10 is the notification id the test reads. Bob's notification must exist before Cy
        // writes, so that the check below sees it replaced.
        StandIn.until(() -> notes.getNotification(10) != null);
        Store.Account cy = StandIn.register(null, "secret", "Cy");
        new ChatPeer(cy).say(ann.uid(), "hi, Cy here");
        // The title turning to Cy's nick under the same id 10 shows that one notification is
        // reused for the latest sender, not one per sender.
        StandIn.until(() -> "Cy".equals(String.valueOf(notes.getNotification(10).extras.getCharSequence(Notification.EXTRA_TITLE))));
        // getSavedIntent gives the Intent inside the notification's PendingIntent; its "user"
        // extra must be Cy, the latest sender, not Bob.
        Intent open = shadowOf(notes.getNotification(10).contentIntent).getSavedIntent();
        assertEquals(cy.uid(), ((User) open.getSerializableExtra("user")).getUid());
    }
}
