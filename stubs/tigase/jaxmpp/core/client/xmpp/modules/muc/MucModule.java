// Stand-in for tigase jaxmpp's MucModule (a forked client library that can't be had): chat rooms. The fork joins
// with the user's <extend>, reports occupants with theirs, knows the affiliation temp, grants affiliations with
// an <extend> and lists them, and takes the app's rooms manager.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.ArrayList;
import java.util.Date;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.DefaultElement;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.XmppModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class MucModule extends XmppModule {
    static final String XMLNS = "http://jabber.org/protocol/muc";

    public interface YouJoinedHandler {
        void onYouJoined(SessionObject sessionObject, Room room, String asNickname, Affiliation affiliation);

        class YouJoinedEvent extends Event<YouJoinedHandler> {
            YouJoinedEvent(SessionObject so, Room room, String nickname, Affiliation affiliation) {
                super(null, so, room, nickname, affiliation);
            }

            protected void dispatch(YouJoinedHandler h) {
                h.onYouJoined(so, (Room) args[0], (String) args[1], (Affiliation) args[2]);
            }
        }
    }

    public interface OccupantComesHandler {
        void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname, Element extend);

        class OccupantComesEvent extends Event<OccupantComesHandler> {
            OccupantComesEvent(SessionObject so, Room room, Occupant occupant, String nickname, Element extend) {
                super(null, so, room, occupant, nickname, extend);
            }

            protected void dispatch(OccupantComesHandler h) {
                h.onOccupantComes(so, (Room) args[0], (Occupant) args[1], (String) args[2], (Element) args[3]);
            }
        }
    }

    public interface OccupantLeavedHandler {
        void onOccupantLeaved(SessionObject sessionObject, Room room, Occupant occupant, String nickname);

        class OccupantLeavedEvent extends Event<OccupantLeavedHandler> {
            OccupantLeavedEvent(SessionObject so, Room room, Occupant occupant, String nickname) {
                super(null, so, room, occupant, nickname);
            }

            protected void dispatch(OccupantLeavedHandler h) {
                h.onOccupantLeaved(so, (Room) args[0], (Occupant) args[1], (String) args[2]);
            }
        }
    }

    public interface OccupantChangedPresenceHandler {
        void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant, Presence presence,
                                       Affiliation oldAffiliation);

        class OccupantChangedPresenceEvent extends Event<OccupantChangedPresenceHandler> {
            OccupantChangedPresenceEvent(SessionObject so, Room room, Occupant occupant, Presence presence, Affiliation old) {
                super(null, so, room, occupant, presence, old);
            }

            protected void dispatch(OccupantChangedPresenceHandler h) {
                h.onOccupantChangedPresence(so, (Room) args[0], (Occupant) args[1], (Presence) args[2], (Affiliation) args[3]);
            }
        }
    }

    public interface MucMessageReceivedHandler {
        void onMucMessageReceived(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

        class MucMessageReceivedEvent extends Event<MucMessageReceivedHandler> {
            MucMessageReceivedEvent(SessionObject so, Message message, Room room, String nickname, Date timestamp) {
                super(null, so, message, room, nickname, timestamp);
            }

            protected void dispatch(MucMessageReceivedHandler h) {
                h.onMucMessageReceived(so, (Message) args[0], (Room) args[1], (String) args[2], (Date) args[3]);
            }
        }
    }

    public interface MessageErrorHandler {
        void onMessageError(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

        class MessageErrorEvent extends Event<MessageErrorHandler> {
            MessageErrorEvent(SessionObject so, Message message, Room room, String nickname, Date timestamp) {
                super(null, so, message, room, nickname, timestamp);
            }

            protected void dispatch(MessageErrorHandler h) {
                h.onMessageError(so, (Message) args[0], (Room) args[1], (String) args[2], (Date) args[3]);
            }
        }
    }

    public interface PresenceErrorHandler {
        void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String nickname);

        class PresenceErrorEvent extends Event<PresenceErrorHandler> {
            PresenceErrorEvent(SessionObject so, Room room, Presence presence, String nickname) {
                super(null, so, room, presence, nickname);
            }

            protected void dispatch(PresenceErrorHandler h) {
                h.onPresenceError(so, (Room) args[0], (Presence) args[1], (String) args[2]);
            }
        }
    }

    /** Answer to getAffiliation: the users holding an affiliation in the room. */
    public abstract static class MucAffiliationItemsAsyncCallback implements AsyncCallback {
        public abstract void affiliationListReceived(BareJID sender, ArrayList<DiscoveryModule.Item> items);

        public void onSuccess(Stanza responseStanza) {
            affiliationListReceived(responseStanza.getFrom().getBareJid(), DiscoveryModule.items(responseStanza));
        }
    }

    /** Answer to DiscoveryModule.getItems on a room: its occupants. */
    public abstract static class MucOccupantsItemsAsyncCallback implements AsyncCallback {
        public abstract void occupantsListReceived(BareJID sender, ArrayList<DiscoveryModule.Item> items);

        public void onSuccess(Stanza responseStanza) {
            occupantsListReceived(responseStanza.getFrom().getBareJid(), DiscoveryModule.items(responseStanza));
        }
    }

    private final AbstractRoomsManager rooms;

    public MucModule(AbstractRoomsManager roomsManager) {
        rooms = roomsManager;
    }

    public Room join(String roomName, String mucServer, String nickname, Element extend) throws JaxmppException {
        BareJID roomJid = BareJID.bareJIDInstance(roomName, mucServer);
        Room room = rooms.get(roomJid);
        if (room == null) {
            room = rooms.createRoomInstance(roomJid, nickname, extend);
            room.module = this;
            rooms.register(room);
        }
        DefaultElement presence = new DefaultElement("presence");
        presence.setAttribute("to", roomJid + "/" + nickname);
        presence.addChild(new DefaultElement("x")).setXMLNS(XMLNS);
        if (extend != null) {
            presence.addChild(extend);
        }
        send(presence);
        return room;
    }

    public void leave(Room room) throws JaxmppException {
        rooms.remove(room);
        DefaultElement presence = new DefaultElement("presence");
        presence.setAttribute("to", room.getRoomJid() + "/" + room.getNickname());
        presence.setAttribute("type", "unavailable");
        send(presence);
    }

    /** The fork's grant declares XMLException only, so a failed write comes out as one. */
    public void grant(Room room, JID jid, Affiliation affiliation, String reason, Element extend, AsyncCallback callback)
            throws XMLException {
        DefaultElement item = new DefaultElement("item");
        item.setAttribute("jid", jid.toString());
        item.setAttribute("affiliation", affiliation.name());
        if (reason != null && reason.length() > 0) {
            item.addChild(new DefaultElement("reason", reason));
        }
        if (extend != null) {
            item.addChild(extend);
        }
        try {
            context().sendIq(adminIq("set", JID.jidInstance(room.getRoomJid()), item), callback);
        } catch (XMLException e) {
            throw e;
        } catch (JaxmppException e) {
            throw new XMLException(e.getMessage());
        }
    }

    /** Lists the users with this affiliation, or with any but none when it is null. */
    public void getAffiliation(JID room, Affiliation filter, AsyncCallback callback) throws JaxmppException {
        DefaultElement item = new DefaultElement("item");
        if (filter != null) {
            item.setAttribute("affiliation", filter.name());
        }
        context().sendIq(adminIq("get", room, item), callback);
    }

    private static DefaultElement adminIq(String type, JID room, Element item) {
        DefaultElement iq = new DefaultElement("iq");
        iq.setAttribute("type", type);
        iq.setAttribute("to", room.toString());
        Element query = iq.addChild(new DefaultElement("query"));
        query.setXMLNS(XMLNS + "#admin");
        query.addChild(item);
        return iq;
    }

    void send(Element stanza) throws JaxmppException {
        context().send(stanza);
    }

    @Override
    public boolean process(Element stanza) throws JaxmppException {
        String from = stanza.getAttribute("from");
        Room room = from == null ? null : rooms.get(BareJID.bareJIDInstance(from));
        if (room == null) {
            return false;
        }
        String nickname = JID.jidInstance(from).getResource();
        String type = stanza.getAttribute("type");
        if ("message".equals(stanza.getName())) {
            Message message = Message.create(stanza);
            if ("error".equals(type)) {
                fire(new MessageErrorHandler.MessageErrorEvent(session(), message, room, nickname, new Date()));
            } else {
                Element delay = stanza.getFirstChild("delay");
                // The stamp is read as milliseconds since the epoch; tigase jaxmpp reads the
                // XEP-0203 date-time form.
                Date time = delay == null ? new Date() : new Date(Long.parseLong(delay.getAttribute("stamp")));
                fire(new MucMessageReceivedHandler.MucMessageReceivedEvent(session(), message, room, nickname, time));
            }
            return true;
        }
        if (!"presence".equals(stanza.getName())) {
            return false;
        }
        Presence presence = new Presence(stanza);
        if ("error".equals(type)) {
            fire(new PresenceErrorHandler.PresenceErrorEvent(session(), room, presence, nickname));
        } else if ("unavailable".equals(type)) {
            Occupant gone = room.getOccupants().remove(nickname);
            // Your own unavailable presence here only drops the room, with no event; tigase jaxmpp
            // fires a you-left event.
            if (nickname.equals(room.getNickname())) {
                rooms.remove(room);
            } else if (gone != null) {
                fire(new OccupantLeavedHandler.OccupantLeavedEvent(session(), room, gone, nickname));
            }
        } else {
            Element item = stanza.getFirstChild("x").getFirstChild("item");
            Affiliation affiliation = Affiliation.valueOf(item.getAttribute("affiliation"));
            Element extend = stanza.getFirstChild("extend");
            Occupant occupant = room.getOccupants().get(nickname);
            if (occupant != null) {
                Affiliation old = occupant.getAffiliation();
                occupant.update(affiliation, extend);
                // This stub fires the presence-change event only when the affiliation differs;
                // tigase jaxmpp fires it for each new presence from an occupant already in the
                // room.
                if (old != affiliation) {
                    fire(new OccupantChangedPresenceHandler.OccupantChangedPresenceEvent(session(), room, occupant, presence, old));
                }
            } else {
                occupant = new Occupant(JID.jidInstance(item.getAttribute("jid")), nickname, affiliation, extend);
                room.add(occupant);
                if (nickname.equals(room.getNickname())) {
                    fire(new YouJoinedHandler.YouJoinedEvent(session(), room, nickname, affiliation));
                } else {
                    fire(new OccupantComesHandler.OccupantComesEvent(session(), room, occupant, nickname, extend));
                }
            }
        }
        return true;
    }
}
