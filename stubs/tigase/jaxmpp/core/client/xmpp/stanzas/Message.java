// Stand-in for tigase jaxmpp's Message (a forked client library that can't be had). The fork adds the <extend>
// child (the sender's user data) and delivery receipts.
package tigase.jaxmpp.core.client.xmpp.stanzas;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Message extends Stanza {
    protected Message(Element element) throws XMLException {
        super(element);
    }

    public static Message create() throws JaxmppException {
        return new Message(new DefaultElement("message"));
    }

    public static Message create(Element element) throws JaxmppException {
        return new Message(element);
    }

    public void setType(StanzaType type) {
        setAttribute("type", type.name());
    }

    public String getBody() throws XMLException {
        Element body = getFirstChild("body");
        return body == null ? null : body.getValue();
    }

    public void setBody(String body) {
        removeChildren("body");
        addChild(new DefaultElement("body", body));
    }

    public Element getExtend() throws XMLException {
        return getFirstChild("extend");
    }

    public void setExtend(Element extend) {
        removeChildren("extend");
        addChild(extend);
    }

    public void setReceived(String id) throws XMLException {
        Element received = new DefaultElement("received");
        received.setXMLNS("urn:xmpp:receipts");
        received.setAttribute("id", id);
        addChild(received);
    }
}
