// Stand-in for tigase jaxmpp's Element (a forked client library that can't be had): an XML element.
package tigase.jaxmpp.core.client.xml;

import java.util.List;
import java.util.Map;

public interface Element {
    String getName();

    String getValue();

    void setValue(String value);

    String getAttribute(String name);

    Map<String, String> getAttributes();

    void setAttribute(String name, String value);

    void setXMLNS(String xmlns);

    List<Element> getChildren();

    Element getFirstChild(String name);

    Element addChild(Element child);

    /** The element as one line of XML, as it goes on the wire. */
    String getAsString();
}
