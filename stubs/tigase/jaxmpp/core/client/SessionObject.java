// Stand-in for tigase jaxmpp's SessionObject (a forked client library that can't be had): the client's properties.
package tigase.jaxmpp.core.client;

import java.util.HashMap;

public class SessionObject {
    private final HashMap<String, Object> properties = new HashMap<String, Object>();

    public synchronized void setUserProperty(String key, Object value) {
        properties.put(key, value);
    }
}
