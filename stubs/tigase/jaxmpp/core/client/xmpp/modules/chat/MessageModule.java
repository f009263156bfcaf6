// Stand-in for tigase jaxmpp's MessageModule (a forked client library that can't be had): one-to-one messages.
package tigase.jaxmpp.core.client.xmpp.modules.chat;

import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public class MessageModule extends XmppModule {
    public interface MessageReceivedHandler {
        void onMessageReceived(SessionObject sessionObject, Chat chat, Message message);

        class MessageReceivedEvent extends Event<MessageReceivedHandler> {
            public MessageReceivedEvent(Object source, SessionObject so, Chat chat, Message message) {
                super(source, so, chat, message);
            }

            protected void dispatch(MessageReceivedHandler h) {
                h.onMessageReceived(so, (Chat) args[0], (Message) args[1]);
            }
        }
    }

    private final ConcurrentHashMap<BareJID, Chat> chats = new ConcurrentHashMap<BareJID, Chat>();

    public void writeMessage(Message message) throws JaxmppException {
        context().send(message);
    }

    @Override
    public boolean process(Element stanza) throws JaxmppException {
        if (!"message".equals(stanza.getName()) || !"chat".equals(stanza.getAttribute("type"))) {
            return false;
        }
        Message message = Message.create(stanza);
        BareJID peer = message.getFrom().getBareJid();
        // A new peer's chat is made here without any chat-created event; tigase jaxmpp fires one
        // when it opens a chat.
        chats.putIfAbsent(peer, new Chat(peer));
        fire(new MessageReceivedHandler.MessageReceivedEvent(this, session(), chats.get(peer), message));
        return true;
    }
}
