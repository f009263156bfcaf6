// Stand-in for tigase jaxmpp's AuthModule (a forked client library that can't be had): reports the login's outcome.
package tigase.jaxmpp.core.client.xmpp.modules.auth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModule;

public class AuthModule extends XmppModule {
    public interface AuthSuccessHandler {
        void onAuthSuccess(SessionObject sessionObject) throws JaxmppException;
    }

    public interface AuthFailedHandler {
        void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException;
    }

    private final List<AuthSuccessHandler> successHandlers = new CopyOnWriteArrayList<AuthSuccessHandler>();
    private final List<AuthFailedHandler> failedHandlers = new CopyOnWriteArrayList<AuthFailedHandler>();

    /**
     * Handlers are kept in this module's own lists and called directly in the order added; tigase
     * jaxmpp registers them on the session's event bus instead.
     */
    public void addAuthSuccessHandler(AuthSuccessHandler handler) {
        successHandlers.add(handler);
    }

    public void addAuthFailedHandler(AuthFailedHandler handler) {
        failedHandlers.add(handler);
    }

    /** error is null on success. */
    public void authenticated(SaslModule.SaslError error) throws JaxmppException {
        if (error == null) {
            for (AuthSuccessHandler h : successHandlers) {
                h.onAuthSuccess(session());
            }
        } else {
            for (AuthFailedHandler h : failedHandlers) {
                h.onAuthFailed(session(), error);
            }
        }
    }
}
