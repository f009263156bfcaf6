package com.zenraro.xmpp;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.xmpp.XmppLoginInfo;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.extend.node.parser.DefaultParser;
import com.ds.xmpp.lib.RoomsManager;
import com.zenraro.ChatDBManager;
import com.zenraro.ChatHistoryDBManager;
import com.zenraro.StandIn;
import com.zenraro.fragment.LiveFragment;
import com.zenraro.model.ChatHistory;
import com.zenraro.ui.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ChatServer;
import server.Store;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import tigase.jaxmpp.j2se.Jaxmpp;

/** J29: after login, XmppHandler keeps one-to-one messages and brings a live room's messages to its fragment. */
@RunWith(RobolectricTestRunner.class)
public class XmppHandlerTest {
    private final Jaxmpp bobClient = new Jaxmpp();
    private Store.Account ann;
    private Store.Account bob;

    /** Ann logs in through the app; Bob signs in to chat from a second client with his own account. */
    private void annAndBob(String annMobile) throws Exception {
        StandIn.start();
        ann = StandIn.register(annMobile, "secret", "Ann");
        bob = StandIn.register(null, "secret", "Bob");
        StandIn.login(annMobile, "secret");
        StandIn.until(() -> XmppHandler.getInstance(null).isConnected());
        StandIn.server.chat.addAccount(bob.uid(), bob.chatPassword);
        bobClient.getModulesManager().register(new MessageModule());
        bobClient.getModulesManager().register(new MucModule(new RoomsManager()));
        bobClient.getConnectionConfiguration().setServer("127.0.0.1");
        bobClient.getConnectionConfiguration().setPort(StandIn.server.chat.port());
        bobClient.getConnectionConfiguration().setUserJID(BareJID.bareJIDInstance(bob.uid(), ChatServer.DOMAIN));
        bobClient.getConnectionConfiguration().setUserPassword(bob.chatPassword);
        bobClient.login(true);
    }

    @After
    public void tearDown() throws Exception {
        bobClient.disconnect();
    }

    private Extend bobsExtend() {
        XmppUser user = new XmppUser();
        user.setUid(bob.uid());
        user.setNick("Bob");
        Extend extend = new Extend();
        extend.setUser(user);
        return extend;
    }

    @Test
    public void aMessageFromAnotherUserIsKeptAsChatAndConversation() throws Exception {
        annAndBob("13800000601");
        Extend extend = bobsExtend();
        extend.setMsg(new Msg(0));
        Message m = Message.create();
        m.setType(StanzaType.chat);
        m.setTo(JID.jidInstance(ann.uid(), ChatServer.DOMAIN));
        m.setBody("hello Ann");
        m.setExtend(extend.toElement());
        bobClient.getModule(MessageModule.class).writeMessage(m);

        ChatHistoryDBManager histories = ChatHistoryDBManager.getInstance(RuntimeEnvironment.getApplication());
        StandIn.until(() -> histories.queryUser(ann.uid(), bob.uid()) != null);
        ChatHistory history = histories.queryUser(ann.uid(), bob.uid());
        assertEquals("hello Ann", history.content);
        assertEquals("Bob", history.nick);
        assertEquals(1, history.num);
        assertEquals("hello Ann", ChatDBManager.getInstance(RuntimeEnvironment.getApplication()).queryUser(ann.uid(), bob.uid()).content);
    }

    /** The live room overlay as XmppHandler drives it; its screen is the live room tests'. */
    public static class Room extends LiveFragment {
        final List<ExtendMsg> heard = new CopyOnWriteArrayList<ExtendMsg>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        host.getSupportFragmentManager().beginTransaction().add(room, "live").commitNow();
        XmppLoginInfo info = new XmppLoginInfo();
        info.setXmpp_live_chat_id(bob.uid());
        info.setXmpp_room_domain(ChatServer.ROOM_DOMAIN);
        XmppUser me = new XmppUser();
        me.setUid(ann.uid());
        me.setNick("Ann");
        info.setUser(me);
        XmppHandler.getInstance(null).setOnlive(room, info);
        StandIn.until(() -> StandIn.server.chat.occupants(bob.uid()).contains(ann.uid()));

        MucModule muc = bobClient.getModule(MucModule.class);
        RoomsManager.XRoom bobsRoom = (RoomsManager.XRoom) muc.join(bob.uid(), ChatServer.ROOM_DOMAIN, bob.uid(), bobsExtend().toElement());
        StandIn.until(() -> StandIn.server.chat.occupants(bob.uid()).contains(bob.uid()));
        bobsRoom.sendExtendMessage(new DefaultParser().createMessage(bobsRoom, "hi room", new Msg(0)));

        StandIn.until(() -> !room.heard.isEmpty());
        ExtendMsg heard = room.heard.get(0);
        assertEquals("hi room", heard.getBody());
        assertEquals(bob.uid(), heard.getExtend().getUser().getUid());
        assertEquals("Bob", heard.getExtend().getUser().getNick());
    }
}
