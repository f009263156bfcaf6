package com.zenraro.ui;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.extend.node.parser.DefaultParser;
import com.ds.xmpp.lib.RoomsManager;
import com.zenraro.StandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ChatServer;
import server.Store;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.j2se.Jaxmpp;

/** Another user in a live room: a second chat client (the jaxmpp stand-in, as the app's XmppService drives it). */
final class RoomPeer {
    final Store.Account account;
    final Jaxmpp client = new Jaxmpp();
    final RoomsManager.XRoom room;
    /** Room messages received: the body of each. */
    final List<String> heard = new CopyOnWriteArrayList<String>();

    /** Signs in and joins the live room of this anchor, with its profile in the join's extend as the app sends it. */
    RoomPeer(Store.Account account, Store.Account anchor) throws Exception {
        this.account = account;
        StandIn.server.chat.addAccount(account.uid(), account.chatPassword);
        MucModule muc = client.getModulesManager().register(new MucModule(new RoomsManager()));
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
        XmppUser me = new XmppUser();
        me.setUid(account.uid());
        me.setNick(account.str("nick"));
        Extend extend = new Extend();
        extend.setUser(me);
        room = (RoomsManager.XRoom) muc.join(anchor.uid(), ChatServer.ROOM_DOMAIN, account.uid(), extend.toElement());
        StandIn.until(() -> StandIn.server.chat.occupants(anchor.uid()).contains(account.uid()));
    }

    /** A text (Msg type 0) to the room. */
    void say(String text) throws Exception {
        room.sendExtendMessage(new DefaultParser().createMessage(room, text, new Msg(0)));
    }

    /** Gives the user this affiliation in the room (as owner or admin). */
    void grant(Store.Account user, Affiliation affiliation) throws Exception {
        XmppUser u = new XmppUser();
        u.setUid(user.uid());
        u.setNick(user.str("nick"));
        Extend extend = new Extend();
        extend.setUser(u);
        client.getModule(MucModule.class).grant(room, JID.jidInstance(user.uid(), ChatServer.DOMAIN), affiliation, "", extend.toElement(), null);
    }
}
