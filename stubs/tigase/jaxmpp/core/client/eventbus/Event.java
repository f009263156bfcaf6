// Stand-in for tigase jaxmpp's eventbus Event (a forked client library that can't be had): one event with its
// source module, the session and the handler method's other arguments.
package tigase.jaxmpp.core.client.eventbus;

import tigase.jaxmpp.core.client.SessionObject;

public abstract class Event<H> {
    final Object source;
    protected final SessionObject so;
    protected final Object[] args;

    protected Event(Object source, SessionObject so, Object... args) {
        this.source = source;
        this.so = so;
        this.args = args;
    }

    protected abstract void dispatch(H handler) throws Exception;
}
