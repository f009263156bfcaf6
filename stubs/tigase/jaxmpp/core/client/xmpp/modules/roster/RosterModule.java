// Stand-in for tigase jaxmpp's RosterModule (a forked client library that can't be had): fetches the contact list
// after login and applies the server's pushes, reporting each added, changed and removed contact.
package tigase.jaxmpp.core.client.xmpp.modules.roster;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class RosterModule extends XmppModule {
    static final String XMLNS = "jabber:iq:roster";

    public enum Action {
        subscribed, unsubscribed
    }

    public interface ItemAddedHandler {
        void onItemAdded(SessionObject sessionObject, RosterItem item, Set<String> modifiedGroups);

        class ItemAddedEvent extends Event<ItemAddedHandler> {
            public ItemAddedEvent(SessionObject so, RosterItem item, Set<String> groups) {
                super(null, so, item, groups);
            }

            @SuppressWarnings("unchecked")
            protected void dispatch(ItemAddedHandler h) {
                h.onItemAdded(so, (RosterItem) args[0], (Set<String>) args[1]);
            }
        }
    }

    public interface ItemUpdatedHandler {
        void onItemUpdated(SessionObject sessionObject, RosterItem item, Action action, Set<String> modifiedGroups);

        class ItemUpdatedEvent extends Event<ItemUpdatedHandler> {
            public ItemUpdatedEvent(SessionObject so, RosterItem item, Action action, Set<String> groups) {
                super(null, so, item, action, groups);
            }

            @SuppressWarnings("unchecked")
            protected void dispatch(ItemUpdatedHandler h) {
                h.onItemUpdated(so, (RosterItem) args[0], (Action) args[1], (Set<String>) args[2]);
            }
        }
    }

    public interface ItemRemovedHandler {
        void onItemRemoved(SessionObject sessionObject, RosterItem item, Set<String> modifiedGroups);

        class ItemRemovedEvent extends Event<ItemRemovedHandler> {
            public ItemRemovedEvent(SessionObject so, RosterItem item, Set<String> groups) {
                super(null, so, item, groups);
            }

            @SuppressWarnings("unchecked")
            protected void dispatch(ItemRemovedHandler h) {
                h.onItemRemoved(so, (RosterItem) args[0], (Set<String>) args[1]);
            }
        }
    }

    private final RosterStore store = new RosterStore(this);

    public RosterStore getRosterStore() {
        return store;
    }

    /** Asks for the whole contact list; contacts gone since the last fetch are reported removed. */
    public void fetch() throws JaxmppException {
        DefaultElement iq = new DefaultElement("iq");
        iq.setAttribute("type", "get");
        iq.addChild(new DefaultElement("query")).setXMLNS(XMLNS);
        context().sendIq(iq, new AsyncCallback() {
            public void onSuccess(Stanza result) {
                Set<BareJID> gone = new HashSet<BareJID>(store.items.keySet());
                for (Element item : result.getFirstChild("query").getChildren()) {
                    gone.remove(update(item));
                }
                for (BareJID jid : gone) {
                    update(new RosterItem(JID.jidInstance(jid), RosterItem.Subscription.remove));
                }
            }

            public void onError(Stanza result, XMPPException.ErrorCondition error) {
            }

            public void onTimeout() {
            }
        });
    }

    void sendRemove(JID jid) throws JaxmppException {
        DefaultElement iq = new DefaultElement("iq");
        iq.setAttribute("type", "set");
        Element item = iq.addChild(new DefaultElement("query")).addChild(new DefaultElement("item"));
        iq.getFirstChild("query").setXMLNS(XMLNS);
        item.setAttribute("jid", jid.getBareJid().toString());
        item.setAttribute("subscription", "remove");
        context().send(iq);
    }

    @Override
    public boolean process(Element stanza) {
        Element query = stanza.getFirstChild("query");
        if (!"iq".equals(stanza.getName()) || !"set".equals(stanza.getAttribute("type")) || query == null
                || !XMLNS.equals(query.getAttribute("xmlns"))) {
            return false;
        }
        // Each push is applied without answering the server with a result iq, which RFC 6121 has
        // the client send and jaxmpp sends.
        for (Element item : query.getChildren()) {
            update(item);
        }
        return true;
    }

    private BareJID update(Element item) {
        JID jid = JID.jidInstance(item.getAttribute("jid"));
        update(new RosterItem(jid, RosterItem.Subscription.valueOf(item.getAttribute("subscription"))));
        return jid.getBareJid();
    }

    private void update(RosterItem pushed) {
        BareJID jid = pushed.getJid().getBareJid();
        // Groups are never read from an item, so every event carries an empty set, and the name
        // and ask attributes are ignored too, whereas jaxmpp fills the item from them and reports
        // the groups a change touched.
        Set<String> groups = Collections.emptySet();
        RosterItem known;
        synchronized (store.items) {
            known = store.items.get(jid);
            if (pushed.getSubscription() == RosterItem.Subscription.remove) {
                store.items.remove(jid);
            } else if (known == null) {
                store.items.put(jid, pushed);
            } else {
                known.setSubscription(pushed.getSubscription());
            }
        }
        if (pushed.getSubscription() == RosterItem.Subscription.remove) {
            fire(new ItemRemovedHandler.ItemRemovedEvent(session(), pushed, groups));
        } else if (known == null) {
            fire(new ItemAddedHandler.ItemAddedEvent(session(), pushed, groups));
        } else {
            RosterItem.Subscription s = known.getSubscription();
            Action action = s == RosterItem.Subscription.both || s == RosterItem.Subscription.to ? Action.subscribed : Action.unsubscribed;
            fire(new ItemUpdatedHandler.ItemUpdatedEvent(session(), known, action, groups));
        }
    }
}
