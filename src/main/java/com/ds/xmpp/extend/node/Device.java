package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import java.util.LinkedHashMap;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/**
 * The device element of an extend: its fields are kept by name, as they came, and written back the same way.
 */
public class Device implements INode<Device> {
    private LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement device = new ExtendElement("device");
        for (String name : fields.keySet()) {
            device.addChild(new ExtendElement(name, fields.get(name)));
        }
        return device;
    }

    @Override
    public Device parser(Element device) throws XMLException {
        for (Element e : device.getChildren()) {
            fields.put(e.getName(), e.getValue());
        }
        return this;
    }
}
