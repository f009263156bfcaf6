package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import java.io.Serializable;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/**
 * A part of the extend payload: written to its element and read back from one. Nodes travel in Intents and
 * Bundles, so they are Serializable.
 */
public interface INode<T> extends Serializable {
    ExtendElement toElement() throws XMLException;

    T parser(Element element) throws XMLException;
}
