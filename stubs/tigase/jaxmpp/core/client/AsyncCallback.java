// Stand-in for tigase jaxmpp's AsyncCallback (a forked client library that can't be had): the answer to an iq.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public interface AsyncCallback {
    void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException;

    void onSuccess(Stanza responseStanza) throws JaxmppException;

    /** Called when the connection ends before the answer came. */
    void onTimeout() throws JaxmppException;
}
