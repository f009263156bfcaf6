// Stand-in for tigase jaxmpp's ResourceBinderModule (a forked client library that can't be had): reports the
// full JID the server bound after login.
package tigase.jaxmpp.core.client.xmpp.modules;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;

public class ResourceBinderModule extends XmppModule {
    public interface ResourceBindSuccessHandler {
        void onResourceBindSuccess(SessionObject sessionObject, JID bindedJid) throws JaxmppException;
    }

    private final List<ResourceBindSuccessHandler> handlers = new CopyOnWriteArrayList<ResourceBindSuccessHandler>();

    public void addResourceBindSuccessHandler(ResourceBindSuccessHandler handler) {
        handlers.add(handler);
    }

    public void bound(JID jid) throws JaxmppException {
        for (ResourceBindSuccessHandler h : handlers) {
            h.onResourceBindSuccess(session(), jid);
        }
    }
}
