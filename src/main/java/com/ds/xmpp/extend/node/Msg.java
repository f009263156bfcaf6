/*
 * Models a msg element with a numeric type attribute, an optional gift and an optional file URL,
 * and converts it both ways. toElement always writes the type and adds gift and fileUrl only when
 * they are set, while parser fills this object from the same names.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.lib.ExtendElement;

import java.util.List;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

public class Msg implements INode<Msg> {
    private int type;

    private XmppGift gift;
    private String fileUrl;


    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Msg() {

    }

    public Msg(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public XmppGift getGift() {
        return gift;
    }

    public void setGift(XmppGift gift) {
        this.gift = gift;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement msg = new ExtendElement("msg");
        // type is always written, so a default Msg gives a msg element with type="0" and no
        // children.
        msg.setAttribute("type", String.valueOf(type));
        if (gift != null) {
            msg.addChild(gift.toElement());
        }
        // A null or empty fileUrl is left out entirely.
        if (fileUrl != null && !"".equals(fileUrl)) {
            ExtendElement extendElement = new ExtendElement("fileUrl");
            extendElement.setValue(getFileUrl());
            msg.addChild(extendElement);
        }

        return msg;
    }

    @Override
    public Msg parser(Element msg) throws XMLException {
        String t = msg.getAttribute("type");
        // A missing attribute (null) or text such as abc makes Integer.valueOf throw, and the type
        // then falls back to 0.
        try {
            setType(Integer.valueOf(t));
        } catch (Exception e) {
            setType(0);
        }
        List<Element> children = msg.getChildren();
        for (Element element : children) {
            // The two checks are independent, and a second gift or fileUrl child replaces the
            // first.
            if ("gift".equals(element.getName())) {
                XmppGift gift = new XmppGift();
                gift.parser(element);
                setGift(gift);
            }
            if ("fileUrl".equals(element.getName())) {
                setFileUrl(element.getValue());
            }
        }
        return this;
    }
}
