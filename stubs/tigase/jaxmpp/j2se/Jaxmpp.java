// Stand-in for tigase jaxmpp's j2se Jaxmpp (a forked client library that can't be had): an XMPP-like client over
// a plain TCP socket to the stand-in chat server (stubs/server/ChatServer). Each stanza is one line of XML. Login:
// <stream to="domain"/> and <auth user="u" password="p"/>, answered by <stream/> and <success jid="u@d/r"/> or
// <failure condition="not-authorized"/>; then <message>, <presence> and <iq> go both ways until <close/>.
package tigase.jaxmpp.j2se;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Connector;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.UIDGenerator;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.connector.StreamError;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xmpp.modules.ResourceBinderModule;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModule;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModulesManager;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.roster.RosterModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class Jaxmpp extends JaxmppCore {
    private final SessionObject session = new SessionObject();
    private final EventBus eventBus = new EventBus();
    private final XmppModulesManager modules = new XmppModulesManager(this);
    private final ConnectionConfiguration config = new ConnectionConfiguration();
    private final Map<String, AsyncCallback> callbacks = new ConcurrentHashMap<String, AsyncCallback>();
    private Socket socket;
    private Writer out;
    private volatile boolean connected;

    public Jaxmpp() {
        modules.register(new AuthModule());
        modules.register(new ResourceBinderModule());
        modules.register(new DiscoveryModule());
    }

    public SessionObject getProperties() {
        return session;
    }

    public XmppModulesManager getModulesManager() {
        return modules;
    }

    public <T> T getModule(Class<T> type) {
        return modules.getModule(type);
    }

    public ConnectionConfiguration getConnectionConfiguration() {
        return config;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Connects and logs in; returns once the session is bound (handlers of AuthSuccess and ResourceBindSuccess
     * have run), or throws when the connection or the password fails. The app only calls login(true).
     */
    public void login(boolean sync) throws JaxmppException {
        // sync is never read, so this call always blocks until the session is bound, whereas
        // jaxmpp's login(false) returns at once and logs in on another thread.
        BareJID user = config.userJid;
        Socket s = null;
        try {
            s = new Socket(config.server, config.port == 0 ? 5222 : config.port);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            Writer w = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
            DefaultElement stream = new DefaultElement("stream");
            stream.setAttribute("to", user.getDomain());
            DefaultElement auth = new DefaultElement("auth");
            auth.setAttribute("user", user.getLocalpart());
            auth.setAttribute("password", config.password);
            w.write(stream.getAsString() + "\n" + auth.getAsString() + "\n");
            w.flush();
            // The server's <stream/> reply is read and dropped unchecked, and no TLS or SASL
            // exchange takes place, where jaxmpp reads the stream features and negotiates both;
            // the full jid also comes from <success> rather than from a resource-bind iq.
            in.readLine();
            String line = in.readLine();
            if (line == null) {
                throw new IOException("Connection closed by the server");
            }
            DefaultElement answer = DefaultElement.parse(line);
            if (!"success".equals(answer.getName())) {
                s.close();
                SaslModule.SaslError error = SaslModule.SaslError.valueOf(answer.getAttribute("condition").replace('-', '_'));
                getModule(AuthModule.class).authenticated(error);
                throw new JaxmppException("Authentication failed: " + error);
            }
            synchronized (this) {
                socket = s;
                out = w;
                connected = true;
            }
            getModule(AuthModule.class).authenticated(null);
            getModule(ResourceBinderModule.class).bound(JID.jidInstance(answer.getAttribute("jid")));
            final Socket mine = s;
            final BufferedReader reader = in;
            new Thread(new Runnable() {
                public void run() {
                    read(mine, reader);
                }
            }, "jaxmpp-reader").start();
            RosterModule roster = getModule(RosterModule.class);
            if (roster != null) {
                roster.fetch();
            }
            send(new DefaultElement("presence"));
        } catch (IOException e) {
            close(s);
            throw new JaxmppException(e);
        }
    }

    public void disconnect() throws JaxmppException {
        Socket s;
        synchronized (this) {
            s = socket;
            if (s != null && connected) {
                try {
                    out.write("<close/>\n");
                    out.flush();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
            socket = null;
            connected = false;
        }
        close(s);
    }

    /** Writes one stanza; throws when the client is not logged in. */
    public synchronized void send(Element stanza) throws JaxmppException {
        if (!connected) {
            throw new JaxmppException("Not connected");
        }
        try {
            out.write(stanza.getAsString() + "\n");
            out.flush();
        } catch (IOException e) {
            throw new JaxmppException(e);
        }
    }

    /** Sends an iq; the callback gets its answer, or onTimeout if the connection ends first. */
    public void sendIq(Element iq, AsyncCallback callback) throws JaxmppException {
        String id = UIDGenerator.next();
        iq.setAttribute("id", id);
        if (callback != null) {
            callbacks.put(id, callback);
        }
        try {
            send(iq);
        } catch (JaxmppException e) {
            callbacks.remove(id);
            throw e;
        }
    }

    private void read(Socket s, BufferedReader in) {
        Throwable error = null;
        StreamError condition = null;
        try {
            String line;
            while ((line = in.readLine()) != null) {
                DefaultElement stanza = DefaultElement.parse(line);
                if ("close".equals(stanza.getName())) {
                    break;
                }
                if ("stream-error".equals(stanza.getName())) {
                    condition = StreamError.valueOf(stanza.getAttribute("condition").replace('-', '_'));
                    error = new JaxmppException("Stream error: " + stanza.getAttribute("condition"));
                    break;
                }
                dispatch(stanza);
            }
        } catch (Exception e) {
            error = e;
        }
        boolean ours;
        synchronized (this) {
            ours = socket == s;
            if (ours) {
                socket = null;
                connected = false;
            }
        }
        close(s);
        if (ours) {
            eventBus.fire(new Connector.ErrorHandler.ErrorEvent(session, condition,
                    error != null ? error : new JaxmppException("Connection closed by the server")));
        }
        for (String id : callbacks.keySet()) {
            AsyncCallback cb = callbacks.remove(id);
            try {
                cb.onTimeout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        eventBus.fire(new JaxmppCore.DisconnectedHandler.DisconnectedEvent(session));
    }

    private void dispatch(DefaultElement stanza) {
        try {
            String type = stanza.getAttribute("type");
            if ("iq".equals(stanza.getName()) && ("result".equals(type) || "error".equals(type))) {
                String id = stanza.getAttribute("id");
                AsyncCallback cb = id == null ? null : callbacks.remove(id);
                if (cb != null && "result".equals(type)) {
                    cb.onSuccess(new Stanza(stanza));
                } else if (cb != null) {
                    String c = stanza.getFirstChild("error").getAttribute("condition");
                    cb.onError(new Stanza(stanza), XMPPException.ErrorCondition.valueOf(c.replace('-', '_')));
                }
                return;
            }
            for (XmppModule m : modules.getModules()) {
                if (m.process(stanza)) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }
}
