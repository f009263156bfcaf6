// Stand-in for tigase jaxmpp's SaslModule (a forked client library that can't be had): its error kinds.
package tigase.jaxmpp.core.client.xmpp.modules.auth;

public class SaslModule {
    public enum SaslError {
        not_authorized
    }
}
