// Stand-in for tigase jaxmpp's DiscoveryModule (a forked client library that can't be had): disco#items, which
// for a room lists its occupants. The fork's items carry an affiliation and the occupant's <extend>.
package tigase.jaxmpp.core.client.xmpp.modules.disco;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class DiscoveryModule extends XmppModule {
    public static class Item {
        private final JID jid;
        private final String name;
        private final Affiliation affiliation;
        private final Element extend;

        /**
         * Items here keep no node attribute, which tigase jaxmpp's disco items carry.
         */
        Item(Element item) {
            jid = JID.jidInstance(item.getAttribute("jid"));
            name = item.getAttribute("name");
            String a = item.getAttribute("affiliation");
            affiliation = a == null ? Affiliation.none : Affiliation.valueOf(a);
            extend = item.getFirstChild("extend");
        }

        public JID getJid() {
            return jid;
        }

        public String getName() {
            return name;
        }

        public Affiliation getAffiliation() {
            return affiliation;
        }

        public Element getExtend() {
            return extend;
        }
    }

    /** The items of a disco or affiliation answer. */
    public static ArrayList<Item> items(Stanza answer) {
        ArrayList<Item> items = new ArrayList<Item>();
        for (Element item : answer.getFirstChild("query").getChildren()) {
            items.add(new Item(item));
        }
        return items;
    }

    public abstract static class DiscoItemsAsyncCallback implements AsyncCallback {
        public abstract void onInfoReceived(String node, ArrayList<Item> items) throws XMLException;

        public void onSuccess(Stanza responseStanza) throws JaxmppException {
            onInfoReceived(responseStanza.getFirstChild("query").getAttribute("node"), items(responseStanza));
        }
    }

    public void getItems(JID jid, AsyncCallback callback) throws JaxmppException {
        DefaultElement iq = new DefaultElement("iq");
        iq.setAttribute("type", "get");
        iq.setAttribute("to", jid.toString());
        iq.addChild(new DefaultElement("query")).setXMLNS("http://jabber.org/protocol/disco#items");
        context().sendIq(iq, callback);
    }
}
