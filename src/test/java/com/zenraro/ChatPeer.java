package com.zenraro;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.extend.node.parser.DefaultParser;
import com.ds.xmpp.lib.RoomsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ChatServer;
import server.Store;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import tigase.jaxmpp.j2se.Jaxmpp;

/**
 * Another user's phone: a second chat client (the jaxmpp stand-in, as the app's XmppService drives it) signed in to
 * the stand-in chat server, for one-to-one messages, friend requests and live rooms. The server ends it with the test.
 */
public final class ChatPeer {
    public final Store.Account account;
    private final Jaxmpp client = new Jaxmpp();
    private final MucModule muc = client.getModulesManager().register(new MucModule(new RoomsManager()));
    /** Messages received: body, then the fileUrl of the message's extend (null for text). */
    public final List<String[]> received = new CopyOnWriteArrayList<String[]>();
    /** Friend requests received: sender uid and status text. */
    public final List<String[]> requests = new CopyOnWriteArrayList<String[]>();
    /** Room messages received: the body of each. */
    public final List<String> heard = new CopyOnWriteArrayList<String>();
    private RoomsManager.XRoom room;

    public ChatPeer(Store.Account account) throws Exception {
        this.account = account;
        StandIn.server.chat.addAccount(account.uid(), account.chatPassword);
        client.getModulesManager().register(new MessageModule());
        client.getModulesManager().register(new PresenceModule());
        client.getEventBus().addHandler(MessageModule.MessageReceivedHandler.MessageReceivedEvent.class,
                (MessageModule.MessageReceivedHandler) (so, chat, m) -> {
                    try {
                        Element file = m.getExtend().getFirstChild("msg").getFirstChild("fileUrl");
                        received.add(new String[]{m.getBody(), file == null ? null : file.getValue()});
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
        client.getEventBus().addHandler(PresenceModule.SubscribeRequestHandler.SubscribeRequestEvent.class,
                (PresenceModule.SubscribeRequestHandler) (so, p, jid) -> {
                    try {
                        requests.add(new String[]{jid.getLocalpart(), p.getStatus()});
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
        client.getEventBus().addHandler(MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class,
                (MucModule.MucMessageReceivedHandler) (so, message, r, nick, time) -> {
                    try {
                        heard.add(message.getBody());
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
        client.getConnectionConfiguration().setServer("127.0.0.1");
        client.getConnectionConfiguration().setPort(StandIn.server.chat.port());
        client.getConnectionConfiguration().setUserJID(BareJID.bareJIDInstance(account.uid(), ChatServer.DOMAIN));
        client.getConnectionConfiguration().setUserPassword(account.chatPassword);
        client.login(true);
    }

    /** This user's profile as the app puts it in a message's or a join's extend. */
    private XmppUser me() {
        XmppUser me = new XmppUser();
        me.setUid(account.uid());
        me.setNick(account.str("nick"));
        me.setSex(account.str("sex"));
        return me;
    }

    /** A text message to the user, with this user's profile in its extend as the app sends it. */
    public void say(String toUid, String body) throws Exception {
        Element extend = new Extend().toElement();
        extend.addChild(me().toElement());
        extend.addChild(new Msg(0).toElement());
        Message m = Message.create();
        m.setType(StanzaType.chat);
        m.setTo(JID.jidInstance(toUid, ChatServer.DOMAIN));
        m.setExtend(extend);
        m.setBody(body);
        client.getModule(MessageModule.class).writeMessage(m);
    }

    /** A friend request (presence subscription) to the user. */
    public void ask(String toUid, String status) throws Exception {
        client.getModule(PresenceModule.class).subscribe(JID.jidInstance(toUid, ChatServer.DOMAIN), status);
    }

    /** Joins the live room of this anchor, with this user's profile in the join's extend, and waits to be in it. */
    public ChatPeer join(Store.Account anchor) throws Exception {
        Extend extend = new Extend();
        extend.setUser(me());
        room = (RoomsManager.XRoom) muc.join(anchor.uid(), ChatServer.ROOM_DOMAIN, account.uid(), extend.toElement());
        StandIn.until(() -> StandIn.server.chat.occupants(anchor.uid()).contains(account.uid()));
        return this;
    }

    /** A text (Msg type 0) to the room joined. */
    public void sayInRoom(String text) throws Exception {
        room.sendExtendMessage(new DefaultParser().createMessage(room, text, new Msg(0)));
    }

    /** Gives the user this affiliation in the room joined (as its owner or an admin). */
    public void grant(Store.Account user, Affiliation affiliation) throws Exception {
        XmppUser u = new XmppUser();
        u.setUid(user.uid());
        u.setNick(user.str("nick"));
        Extend extend = new Extend();
        extend.setUser(u);
        muc.grant(room, JID.jidInstance(user.uid(), ChatServer.DOMAIN), affiliation, "", extend.toElement(), null);
    }
}
