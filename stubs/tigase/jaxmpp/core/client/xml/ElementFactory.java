// Stand-in for tigase jaxmpp's ElementFactory (a forked client library that can't be had).
package tigase.jaxmpp.core.client.xml;

public class ElementFactory {
    public static Element create(String name) throws XMLException {
        return new DefaultElement(name);
    }
}
