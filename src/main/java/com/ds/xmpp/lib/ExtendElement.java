package com.ds.xmpp.lib;

import java.util.Map;

import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;

/**
 * The elements the app builds for its extend payloads (extend, user, msg, gift and their fields).
 */
public class ExtendElement extends DefaultElement {

    public ExtendElement(String name) {
        super(name);
    }

    /** A null value makes an empty element. */
    public ExtendElement(String name, String value) {
        super(name, value);
    }

    /**
     * Copies src with its attributes and text, and its descendants down to depth levels below it, so the copy
     * can take more children without changing src.
     */
    public static ExtendElement copy(Element src, int depth) {
        ExtendElement copy = new ExtendElement(src.getName(), src.getValue());
        for (Map.Entry<String, String> a : src.getAttributes().entrySet()) {
            copy.setAttribute(a.getKey(), a.getValue());
        }
        if (depth > 0) {
            for (Element child : src.getChildren()) {
                copy.addChild(copy(child, depth - 1));
            }
        }
        return copy;
    }
}
