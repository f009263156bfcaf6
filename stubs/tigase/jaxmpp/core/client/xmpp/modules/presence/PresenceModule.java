// Stand-in for tigase jaxmpp's PresenceModule (a forked client library that can't be had): subscriptions, which
// the app uses as friend requests. The fork's subscribe carries a status text.
package tigase.jaxmpp.core.client.xmpp.modules.presence;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;

public class PresenceModule extends XmppModule {
    public interface SubscribeRequestHandler {
        void onSubscribeRequest(SessionObject sessionObject, Presence stanza, BareJID jid);

        class SubscribeRequestEvent extends Event<SubscribeRequestHandler> {
            public SubscribeRequestEvent(Object source, SessionObject so, Presence stanza, BareJID jid) {
                super(source, so, stanza, jid);
            }

            protected void dispatch(SubscribeRequestHandler h) {
                h.onSubscribeRequest(so, (Presence) args[0], (BareJID) args[1]);
            }
        }
    }

    public interface ContactUnsubscribedHandler {
        void onContactUnsubscribed(SessionObject sessionObject, Presence stanza, BareJID jid);

        class ContactUnsubscribedEvent extends Event<ContactUnsubscribedHandler> {
            public ContactUnsubscribedEvent(Object source, SessionObject so, Presence stanza, BareJID jid) {
                super(source, so, stanza, jid);
            }

            protected void dispatch(ContactUnsubscribedHandler h) {
                h.onContactUnsubscribed(so, (Presence) args[0], (BareJID) args[1]);
            }
        }
    }

    public void subscribe(JID jid, String status) throws JaxmppException {
        send("subscribe", jid, status);
    }

    public void subscribed(JID jid) throws JaxmppException {
        send("subscribed", jid, null);
    }

    public void unsubscribe(JID jid) throws JaxmppException {
        send("unsubscribe", jid, null);
    }

    public void unsubscribed(JID jid) throws JaxmppException {
        send("unsubscribed", jid, null);
    }

    private void send(String type, JID to, String status) throws JaxmppException {
        Presence p = new Presence(new DefaultElement("presence"));
        p.setAttribute("type", type);
        p.setTo(to);
        if (status != null) {
            p.addChild(new DefaultElement("status", status));
        }
        context().send(p);
    }

    @Override
    public boolean process(Element stanza) {
        String type = stanza.getAttribute("type");
        // Only subscribe and unsubscribed presence is handled here; any other presence, available
        // and unavailable included, returns false and is kept nowhere, unlike jaxmpp, whose
        // PresenceModule records contacts' presence and fires events for its changes.
        if (!"presence".equals(stanza.getName()) || !("subscribe".equals(type) || "unsubscribed".equals(type))) {
            return false;
        }
        Presence p = new Presence(stanza);
        BareJID from = p.getFrom().getBareJid();
        if ("subscribe".equals(type)) {
            fire(new SubscribeRequestHandler.SubscribeRequestEvent(this, session(), p, from));
        } else {
            fire(new ContactUnsubscribedHandler.ContactUnsubscribedEvent(this, session(), p, from));
        }
        return true;
    }
}
