// Stand-in for tigase jaxmpp's XMLException (a forked client library that can't be had).
package tigase.jaxmpp.core.client.xml;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;

public class XMLException extends JaxmppException {
    public XMLException(String message) {
        super(message);
    }
}
