// Stand-in for tigase jaxmpp's Stanza (a forked client library that can't be had): a message, presence or iq.
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;

public class Stanza extends DefaultElement {
    public Stanza(Element element) {
        super(element);
    }

    public void setId(String id) {
        setAttribute("id", id);
    }

    public void setTo(JID to) {
        setAttribute("to", to.toString());
    }

    /** The sender, or null when the server itself sent it. */
    public JID getFrom() {
        String from = getAttribute("from");
        return from == null ? null : JID.jidInstance(from);
    }
}
