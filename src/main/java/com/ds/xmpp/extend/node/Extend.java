/*
 * Groups the device, user and msg parts of an extend element and converts them both ways, handing
 * each part to its own node's toElement or parser. The affiliation is held only in memory: it is
 * never written out, and parser passes it to the user it builds.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import java.util.List;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class Extend implements INode<Extend> {
    private XmppUser user;
    private Msg msg;
    private Affiliation affiliation;
    private Device device;

    public XmppUser getUser() {
        return user;
    }

    public void setUser(XmppUser userExtend) {
        this.user = userExtend;
    }


    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msgElement) {
        this.msg = msgElement;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        // Children are added in the order device, user, msg, and any null part is left out, so an
        // empty Extend gives a bare extend element.
        ExtendElement extend = new ExtendElement("extend");

        if (device != null) {
            extend.addChild(device.toElement());
        }

        if (user != null) {
            extend.addChild(user.toElement());
        }
        if (msg != null) {
            extend.addChild(msg.toElement());
        }
        return extend;
    }


    @Override
    public Extend parser(Element extend) throws XMLException {
        // A null element leaves all parts unchanged and still returns this.
        if (extend != null) {
            List<Element> children = extend.getChildren();
            for (Element e : children) {

                if ("user".equals(e.getName())) {
                    XmppUser user = new XmppUser().parser(e);
                    // The affiliation is read at the moment the user child is met. It must
                    // therefore be set before parser is called for the user to receive it.
                    user.setAffiliation(this.affiliation);
                    setUser(user);
                } else if ("msg".equals(e.getName())) {
                    // Msg.parser resets type from the element's attribute, so the 0 given here is
                    // only a starting value.
                    setMsg(new Msg(0).parser(e));
                } else if ("device".equals(e.getName())) {
                    setDevice(new Device().parser(e));
                }
            }
        }
        return this;
    }
}
