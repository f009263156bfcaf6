/*
 * Extends the library Message stanza with delivery-receipt children in the urn:xmpp:receipts
 * namespace. setRequest asks for a receipt, setReceived answers one by id, and getRequest finds
 * the request child again. Each setter adds a new child on every call, so calling one twice gives
 * two children.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public class SingleMessage extends Message {
    public static SingleMessage createSingle() throws JaxmppException {
        // Built directly, since create returns a plain Message for
        // this element.
        return new SingleMessage(ElementFactory.create("message"));
    }

    /**
     * Protected, so code outside the package and subclasses gets instances through createSingle.
     */
    protected SingleMessage(Element element) throws XMLException {
        super(element);
    }

    public void setRequest() throws XMLException {
        Element request = new ExtendElement("request");
        request.setXMLNS("urn:xmpp:receipts");
        addChild(request);
    }

    @Override
    public void setReceived(String id) throws XMLException {
        Element request = new ExtendElement("received");
        request.setXMLNS("urn:xmpp:receipts");
        request.setAttribute("id", id);
        addChild(request);
    }
    /**
     * Matches by element name only; the namespace is not checked.
     */
    public Element getRequest() throws XMLException {
        return getFirstChild("request");
    }

}
