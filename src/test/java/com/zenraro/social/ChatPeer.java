package com.zenraro.social;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.zenraro.StandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ChatServer;
import server.Store;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import tigase.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import tigase.jaxmpp.j2se.Jaxmpp;

/** A second chat client (the jaxmpp stand-in, as the app's XmppService uses it) signed in as another user. */
final class ChatPeer {
    final Store.Account account;
    final Jaxmpp client = new Jaxmpp();
    /** Messages received: body, then the fileUrl of the message's extend (null for text). */
    final List<String[]> received = new CopyOnWriteArrayList<String[]>();
    /** Friend requests received: sender uid and status text. */
    final List<String[]> requests = new CopyOnWriteArrayList<String[]>();

    ChatPeer(Store.Account account) throws Exception {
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
        client.getConnectionConfiguration().setServer("127.0.0.1");
        client.getConnectionConfiguration().setPort(StandIn.server.chat.port());
        client.getConnectionConfiguration().setUserJID(BareJID.bareJIDInstance(account.uid(), ChatServer.DOMAIN));
        client.getConnectionConfiguration().setUserPassword(account.chatPassword);
        client.login(true);
    }

    /** A text message to the user, with this user's profile in its extend as the app sends it. */
    void say(String toUid, String body) throws Exception {
        XmppUser me = new XmppUser();
        me.setUid(account.uid());
        me.setNick(account.str("nick"));
        me.setSex(account.str("sex"));
        Msg msg = new Msg();
        msg.setType(0);
        Element extend = new Extend().toElement();
        extend.addChild(me.toElement());
        extend.addChild(msg.toElement());
        Message m = Message.create();
        m.setType(StanzaType.chat);
        m.setTo(JID.jidInstance(toUid, ChatServer.DOMAIN));
        m.setExtend(extend);
        m.setBody(body);
        client.getModule(MessageModule.class).writeMessage(m);
    }

    /** A friend request (presence subscription) to the user. */
    void ask(String toUid, String status) throws Exception {
        client.getModule(PresenceModule.class).subscribe(JID.jidInstance(toUid, ChatServer.DOMAIN), status);
    }
}
