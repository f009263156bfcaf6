// Part of the stand-in for the app's chat server (which can't be had): one XML element, read from and written as
// one line of the chat wire format (see ChatServer).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        if (text == null && children.isEmpty()) {
            return sb.append("/>").toString();
        }
        sb.append('>');
        if (text != null) {
            sb.append(escape(text));
        }
        for (Xml c : children) {
            sb.append(c);
        }
        return sb.append("</").append(name).append('>').toString();
    }

    /** Reads one element; throws IllegalArgumentException on anything else. */
    static Xml parse(String s) {
        try {
            int[] pos = {s.indexOf('<')};
            return parse(s, pos);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Bad XML: " + s);
        }
    }

    private static Xml parse(String s, int[] pos) {
        int j = pos[0] + 1;
        while (" />".indexOf(s.charAt(j)) < 0) {
            j++;
        }
        Xml e = new Xml(s.substring(pos[0] + 1, j));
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
            e.attrs.put(s.substring(j, eq).trim(), unescape(s.substring(eq + 2, end)));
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
            e.text = unescape(text.toString());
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
