// Stand-in for tigase jaxmpp's AbstractRoomsManager (a forked client library that can't be had): the joined rooms.
// The fork's MucModule takes the app's manager, which makes the room objects.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.xml.Element;

public abstract class AbstractRoomsManager {
    private final Map<BareJID, Room> rooms = new ConcurrentHashMap<BareJID, Room>();

    public Room get(BareJID roomJid) {
        return rooms.get(roomJid);
    }

    public void remove(Room room) {
        if (room != null) {
            rooms.remove(room.getRoomJid(), room);
        }
    }

    /** Makes the object for a room being joined with this nickname and <extend>. */
    protected abstract Room createRoomInstance(BareJID roomJid, String nickname, Element extend);

    void register(Room room) {
        rooms.put(room.getRoomJid(), room);
    }
}
