// Part of the stand-in for the app's chat server (which can't be had): one XML element, read from and written as
// one line of the chat wire format (see ChatServer) through the jaxmpp stand-in's DefaultElement, so that both
// ends share one codec.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

final class Xml {
    final String name;
    final Map<String, String> attrs = new LinkedHashMap<String, String>();
    final List<Xml> children = new ArrayList<Xml>();
    String text;

    Xml(String name) {
        this.name = name;
    }

    Xml(String name, String text) {
        this.name = name;
        this.text = text;
    }

    Xml attr(String key, String value) {
        if (value != null) {
            attrs.put(key, value);
        }
        return this;
    }

    String attr(String key) {
        return attrs.get(key);
    }

    /** Adds the child (none when null) and returns this element. */
    Xml add(Xml child) {
        if (child != null) {
            children.add(child);
        }
        return this;
    }

    Xml child(String name) {
        for (Xml c : children) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    Xml copy() {
        Xml c = new Xml(name, text);
        c.attrs.putAll(attrs);
        for (Xml child : children) {
            c.children.add(child.copy());
        }
        return c;
    }

    /** The element as one line of the chat wire format, written by the client stand-in's DefaultElement. */
    @Override
    public String toString() {
        return element().getAsString();
    }

    private DefaultElement element() {
        DefaultElement e = new DefaultElement(name, text);
        e.getAttributes().putAll(attrs);
        for (Xml c : children) {
            e.addChild(c.element());
        }
        return e;
    }

    /** Reads one element (as DefaultElement reads the wire); throws IllegalArgumentException on anything else. */
    static Xml parse(String s) {
        try {
            return of(DefaultElement.parse(s));
        } catch (XMLException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private static Xml of(Element e) {
        Xml x = new Xml(e.getName(), e.getValue());
        x.attrs.putAll(e.getAttributes());
        for (Element c : e.getChildren()) {
            x.children.add(of(c));
        }
        return x;
    }
}
