package com.ds.xmpp.lib;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.AbstractRoomsManager;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

/**
 * Rooms manager handed to the MucModule: every joined room is an XRoom that keeps the user's extend element.
 */
public class RoomsManager extends AbstractRoomsManager {

    @Override
    protected Room createRoomInstance(BareJID roomJid, String nickname, Element extend) {
        XRoom room = new XRoom(roomJid, nickname);
        room.setExtend(extend);
        return room;
    }

    /**
     * A joined room. Its extend element (the sender's data) can be replaced before each message, and a join
     * count pairs each joinRoom with its leaveRoom.
     */
    public static class XRoom extends Room {
        private int joins;

        public XRoom(BareJID roomJid, String nickname) {
            super(roomJid, nickname);
        }

        public void setExtend(Element extend) {
            this.extend = extend;
        }

        public void sendExtendMessage(XMessage message) throws JaxmppException {
            sendMessage(message);
        }

        public synchronized void increase() {
            joins++;
        }

        public synchronized void decrease() {
            joins--;
        }
    }

    /**
     * A room message built by the app's parser from a bare message element.
     */
    public static class XMessage extends Message {
        public XMessage(Element element) throws XMLException {
            super(element);
        }
    }
}
