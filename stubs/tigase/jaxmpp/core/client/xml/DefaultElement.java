// Stand-in for tigase jaxmpp's DefaultElement (a forked client library that can't be had): an element kept in
// memory. On the wire each stanza is one line of XML; parse reads such a line back.
package tigase.jaxmpp.core.client.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultElement implements Element {
    private String name;
    private String value;
    private Map<String, String> attributes = new LinkedHashMap<String, String>();
    private List<Element> children = new ArrayList<Element>();

    public DefaultElement(String name) {
        this(name, null);
    }

    public DefaultElement(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** Wraps another element: both share its attributes and children. */
    protected DefaultElement(Element element) {
        DefaultElement e = (DefaultElement) element;
        name = e.name;
        value = e.value;
        attributes = e.attributes;
        children = e.children;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttribute(String name, String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public void setXMLNS(String xmlns) {
        setAttribute("xmlns", xmlns);
    }

    public List<Element> getChildren() {
        return children;
    }

    public Element getFirstChild(String name) {
        for (Element c : children) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    public Element addChild(Element child) {
        children.add(child);
        return child;
    }

    /** Drops the children with this name. */
    public void removeChildren(String name) {
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.get(i).getName().equals(name)) {
                children.remove(i);
            }
        }
    }

    public String getAsString() {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        if (value == null && children.isEmpty()) {
            return sb.append("/>").toString();
        }
        sb.append('>');
        if (value != null) {
            sb.append(escape(value));
        }
        for (Element c : children) {
            sb.append(c.getAsString());
        }
        return sb.append("</").append(name).append('>').toString();
    }

    @Override
    public String toString() {
        return getAsString();
    }

    /** Reads one element written by getAsString. */
    public static DefaultElement parse(String xml) throws XMLException {
        try {
            int[] pos = {xml.indexOf('<')};
            return parse(xml, pos);
        } catch (RuntimeException e) {
            throw new XMLException("Bad XML: " + xml);
        }
    }

    private static DefaultElement parse(String s, int[] pos) {
        int j = pos[0] + 1;
        while (" />".indexOf(s.charAt(j)) < 0) {
            j++;
        }
        DefaultElement e = new DefaultElement(s.substring(pos[0] + 1, j));
        while (true) {
            while (s.charAt(j) == ' ') {
                j++;
            }
            if (s.charAt(j) == '/') {
                pos[0] = j + 2;
                return e;
            }
            if (s.charAt(j) == '>') {
                break;
            }
            int eq = s.indexOf('=', j);
            int end = s.indexOf(s.charAt(eq + 1), eq + 2);
            e.attributes.put(s.substring(j, eq).trim(), unescape(s.substring(eq + 2, end)));
            j = end + 1;
        }
        StringBuilder text = new StringBuilder();
        j++;
        while (true) {
            int lt = s.indexOf('<', j);
            text.append(s, j, lt);
            if (s.startsWith("</", lt)) {
                j = s.indexOf('>', lt) + 1;
                break;
            }
            pos[0] = lt;
            e.children.add(parse(s, pos));
            j = pos[0];
        }
        if (text.length() > 0) {
            e.value = unescape(text.toString());
        }
        pos[0] = j;
        return e;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "&#10;").replace("\r", "&#13;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&#10;", "\n").replace("&#13;", "\r").replace("&amp;", "&");
    }
}
