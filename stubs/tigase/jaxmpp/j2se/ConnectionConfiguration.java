// Stand-in for tigase jaxmpp's j2se ConnectionConfiguration (a forked client library that can't be had): where
// and as whom the client logs in.
package tigase.jaxmpp.j2se;

import tigase.jaxmpp.core.client.BareJID;

public class ConnectionConfiguration {
    public enum ConnectionType {
        socket
    }

    String server;
    int port;
    BareJID userJid;
    String password;

    /** Plain sockets are the only kind here. */
    public void setConnectionType(ConnectionType type) {
    }

    /** The stand-in server's plain auth exchange is the only login there is. */
    public void setUseSASL(boolean useSASL) {
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserJID(BareJID userJid) {
        this.userJid = userJid;
    }

    public void setUserPassword(String password) {
        this.password = password;
    }
}
