package com.ds.xmpp.extend.node;

import java.io.Serializable;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

/**
 * A broadcast carried by a room message in its broadcast element: its type attribute and its text. Both stay
 * null when the message has none.
 */
public class BroadcastMsg implements Serializable {
    private String type;
    private String content;

    public BroadcastMsg parser(Message message) throws XMLException {
        Element broadcast = message.getFirstChild("broadcast");
        if (broadcast != null) {
            type = broadcast.getAttribute("type");
            content = broadcast.getValue();
        }
        return this;
    }
}
