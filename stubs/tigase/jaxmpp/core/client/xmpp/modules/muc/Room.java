// Stand-in for tigase jaxmpp's Room (a forked client library that can't be had): a joined chat room and its
// occupants by nickname.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.StanzaType;

public class Room {
    private final BareJID roomJid;
    private final String nickname;
    private final Map<String, Occupant> occupants = new ConcurrentHashMap<String, Occupant>();
    /** The fork's room keeps the user's <extend> (the data that goes with each message). */
    protected Element extend;
    MucModule module;

    protected Room(BareJID roomJid, String nickname) {
        this.roomJid = roomJid;
        this.nickname = nickname;
    }

    public BareJID getRoomJid() {
        return roomJid;
    }

    public String getNickname() {
        return nickname;
    }

    public Element getExtend() {
        return extend;
    }

    public Map<String, Occupant> getOccupants() {
        return occupants;
    }

    public void add(Occupant occupant) throws XMLException {
        occupants.put(occupant.nickname, occupant);
    }

    /** Sends the message to everyone in the room. */
    public void sendMessage(Message message) throws JaxmppException {
        message.setTo(JID.jidInstance(roomJid));
        message.setType(StanzaType.groupchat);
        module.send(message);
    }
}
