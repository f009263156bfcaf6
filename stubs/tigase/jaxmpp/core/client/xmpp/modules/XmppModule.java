// Stand-in for tigase jaxmpp's XmppModule (a forked client library that can't be had): a part of the client
// that sends stanzas and handles the incoming ones meant for it.
package tigase.jaxmpp.core.client.xmpp.modules;

import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.j2se.Jaxmpp;

public abstract class XmppModule {
    Jaxmpp context;

    protected Jaxmpp context() {
        return context;
    }

    protected SessionObject session() {
        return context.getProperties();
    }

    protected void fire(Event<?> event) {
        context.getEventBus().fire(event);
    }

    /** Handles an incoming stanza; false passes it on to the next module. */
    public boolean process(Element stanza) throws Exception {
        return false;
    }
}
