// Stand-in for tigase jaxmpp's JaxmppCore (a forked client library that can't be had): its disconnect event.
package tigase.jaxmpp.core.client;

import tigase.jaxmpp.core.client.eventbus.Event;

public abstract class JaxmppCore {
    public interface DisconnectedHandler {
        void onDisconnected(SessionObject sessionObject);

        class DisconnectedEvent extends Event<DisconnectedHandler> {
            public DisconnectedEvent(SessionObject so) {
                super(null, so);
            }

            protected void dispatch(DisconnectedHandler h) {
                h.onDisconnected(so);
            }
        }
    }
}
