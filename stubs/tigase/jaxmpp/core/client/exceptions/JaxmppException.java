// Stand-in for tigase jaxmpp's JaxmppException (a forked client library that can't be had).
package tigase.jaxmpp.core.client.exceptions;

public class JaxmppException extends Exception {
    public JaxmppException(String message) {
        super(message);
    }

    public JaxmppException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
