// Stand-in for tigase jaxmpp's XMPPException (a forked client library that can't be had).
package tigase.jaxmpp.core.client;

public class XMPPException extends Exception {
    /** The error conditions the stand-in chat server answers with (the wire name with '_' for '-'). */
    public enum ErrorCondition {
        bad_request, forbidden, item_not_found
    }
}
