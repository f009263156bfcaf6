// Stand-in for tigase jaxmpp's Connector (a forked client library that can't be had): its error event.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.connector.StreamError;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;

public interface Connector {
    interface ErrorHandler {
        void onError(SessionObject sessionObject, StreamError condition, Throwable caught) throws JaxmppException;

        class ErrorEvent extends Event<ErrorHandler> {
            public ErrorEvent(SessionObject so, StreamError condition, Throwable caught) {
                super(null, so, condition, caught);
            }

            protected void dispatch(ErrorHandler h) throws JaxmppException {
                h.onError(so, (StreamError) args[0], (Throwable) args[1]);
            }
        }
    }
}
