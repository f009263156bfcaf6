// Stand-in for tigase jaxmpp's SessionObject (a forked client library that can't be had): the client's properties.
package tigase.jaxmpp.core.client;

import java.util.concurrent.ConcurrentHashMap;

public class SessionObject {
    private final ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<String, Object>();

    public void setUserProperty(String key, Object value) {
        properties.put(key, value);
    }
}
