// Stand-in for tigase jaxmpp's Presence (a forked client library that can't be had).
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Presence extends Stanza {
    public Presence(Element element) {
        super(element);
    }

    public String getStatus() throws XMLException {
        Element status = getFirstChild("status");
        return status == null ? null : status.getValue();
    }
}
