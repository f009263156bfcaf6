// Stand-in for the app's chat (XMPP) server, which can't be had: a TCP server with its state in memory that the
// jaxmpp stand-in (stubs/tigase/jaxmpp) talks to. Each stanza is one line of XML. A client opens with
// <stream to="domain"/> and <auth user="u" password="p"/> (no user: an anonymous guest), gets <stream/> and
// <success jid="u@domain/r"/> or <failure condition="not-authorized"/>, then sends <message>, <presence> and
// <iq> stanzas and ends with <close/>. It keeps accounts, rosters (friend requests are presence subscriptions),
// one-to-one messages (kept until the user is online), and rooms (occupants with their <extend>, room messages
// with a timestamp, affiliations owner/admin/outcast/temp/none; outcasts are muted).
package server;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accepts connections on a daemon thread and serves each one on its own thread. The first line is
 * parsed but otherwise unused, and the second is the login. After that, each line is handled under
 * this object's lock until <close/> or end of input, and then the session is taken out of the
 * online list and out of every room. All state (accounts, online sessions per user, rosters, kept
 * stanzas, rooms) sits in maps guarded by this monitor, which most public methods also take. The
 * sessions counter also numbers JID resources, guest names and roster push ids.
 */
public class ChatServer implements Closeable {
    /** Domain of the users' JIDs (xmpp_domain) and of the rooms' JIDs (xmpp_room_domain). */
    public static final String DOMAIN = "chat.standin";
    public static final String ROOM_DOMAIN = "room.chat.standin";
    private static final String MUC = "http://jabber.org/protocol/muc";

    private final ServerSocket listener;
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, List<Session>> online = new HashMap<String, List<Session>>();
    private final Map<String, Map<String, Contact>> rosters = new HashMap<String, Map<String, Contact>>();
    private final Map<String, List<Xml>> offline = new HashMap<String, List<Xml>>();
    private final Map<String, Room> rooms = new HashMap<String, Room>();
    private int sessions;

    /** Listens on this loopback port (0: a free one) and serves each connection on its own thread. */
    public ChatServer(int port) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            public void run() {
                accept();
            }
        }, "chat-server");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return listener.getLocalPort();
    }

    public synchronized void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    /** The account's password, or null when there is no such account. */
    public synchronized String password(String user) {
        return accounts.get(user);
    }

    public synchronized boolean isOnline(String user) {
        return online.containsKey(user);
    }

    /** Both users get each other as a contact with subscription both (a mutual like, an accepted request). */
    public synchronized void makeFriends(String a, String b) {
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            Contact c = contact(pair[0], pair[1]);
            c.subscription = "both";
            c.asked = false;
            pushRoster(pair[0], pair[1], c);
        }
    }

    public synchronized boolean isFriend(String a, String b) {
        Contact c = roster(a).get(b);
        return c != null && "both".equals(c.subscription);
    }

    /** The user's friends (contacts with subscription both), in the order they became contacts. */
    public synchronized List<String> friends(String user) {
        List<String> friends = new ArrayList<String>();
        for (Map.Entry<String, Contact> c : roster(user).entrySet()) {
            if ("both".equals(c.getValue().subscription)) {
                friends.add(c.getKey());
            }
        }
        return friends;
    }

    /** Drops each from the other's contacts. */
    public synchronized void removeFriends(String a, String b) {
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            if (roster(pair[0]).remove(pair[1]) != null) {
                Contact removed = new Contact();
                removed.subscription = "remove";
                pushRoster(pair[0], pair[1], removed);
            }
        }
    }

    /** A one-to-one message from one user to another; extendXml (the sender's <extend>) may be null. */
    public synchronized void send(String from, String to, String body, String extendXml) {
        Xml message = new Xml("message").attr("type", "chat").attr("from", from + "@" + DOMAIN).attr("to", to + "@" + DOMAIN);
        message.add(body == null ? null : new Xml("body", body)).add(extendXml == null ? null : Xml.parse(extendXml));
        deliver(to, message);
    }

    /** Opens (or reopens) a live room whose owner is this user. */
    public synchronized void openRoom(String room, String owner) {
        room(room).owner = owner;
    }

    /** Ends a room: every occupant is told it left, and its affiliations are gone. */
    public synchronized void closeRoom(String room) {
        Room r = rooms.remove(room);
        if (r != null) {
            for (String nick : new ArrayList<String>(r.occupants.keySet())) {
                leave(room, r, nick);
            }
        }
    }

    /** Nicknames (the users' uids) of the occupants, in join order; empty when there is no such room. */
    public synchronized List<String> occupants(String room) {
        Room r = rooms.get(room);
        return r == null ? new ArrayList<String>() : new ArrayList<String>(r.occupants.keySet());
    }

    /** owner, admin, outcast, temp or none. */
    public synchronized String affiliation(String room, String user) {
        Room r = rooms.get(room);
        return r == null ? "none" : r.affiliation(user);
    }

    public void close() throws IOException {
        listener.close();
        List<Session> all = new ArrayList<Session>();
        synchronized (this) {
            for (List<Session> l : online.values()) {
                all.addAll(l);
            }
        }
        for (Session s : all) {
            s.send(new Xml("stream-error").attr("condition", "system-shutdown"));
            s.close();
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                final Socket socket = listener.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(socket);
                    }
                }, "chat-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        Session s = null;
        try {
            s = new Session(socket);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            Xml.parse(String.valueOf(in.readLine()));
            s.send(new Xml("stream").attr("from", DOMAIN).attr("id", String.valueOf(System.identityHashCode(s))));
            Xml auth = Xml.parse(String.valueOf(in.readLine()));
            if (!login(s, auth.attr("user"), auth.attr("password"))) {
                s.send(new Xml("failure").attr("condition", "not-authorized"));
                return;
            }
            String line;
            while ((line = in.readLine()) != null) {
                Xml stanza = Xml.parse(line);
                if ("close".equals(stanza.name)) {
                    break;
                }
                synchronized (this) {
                    handle(s, stanza);
                }
            }
        } catch (IllegalArgumentException e) {
            s.send(new Xml("stream-error").attr("condition", "bad-format"));
        } catch (IOException e) {
            // the client went away
        } finally {
            if (s != null) {
                logout(s);
                s.close();
            }
        }
    }

    private synchronized boolean login(Session s, String user, String password) {
        if (user == null) {
            user = "guest" + (sessions + 1);
        } else if (password == null || !password.equals(accounts.get(user))) {
            return false;
        }
        s.user = user;
        s.jid = user + "@" + DOMAIN + "/r" + (++sessions);
        if (!online.containsKey(user)) {
            online.put(user, new ArrayList<Session>());
        }
        online.get(user).add(s);
        s.send(new Xml("success").attr("jid", s.jid));
        return true;
    }

    private synchronized void logout(Session s) {
        List<Session> l = online.get(s.user);
        if (l != null && l.remove(s) && l.isEmpty()) {
            online.remove(s.user);
        }
        for (Map.Entry<String, Room> r : new ArrayList<Map.Entry<String, Room>>(rooms.entrySet())) {
            for (Map.Entry<String, Occupant> o : new ArrayList<Map.Entry<String, Occupant>>(r.getValue().occupants.entrySet())) {
                if (o.getValue().session == s) {
                    leave(r.getKey(), r.getValue(), o.getKey());
                }
            }
        }
    }

    private void handle(Session s, Xml stanza) {
        String to = stanza.attr("to");
        String local = to == null ? null : to.substring(0, Math.max(0, to.indexOf('@')));
        boolean toRoom = to != null && to.contains("@" + ROOM_DOMAIN);
        if ("presence".equals(stanza.name)) {
            if (to == null) {
                s.available = true;
                List<Xml> kept = offline.remove(s.user);
                for (Xml x : kept == null ? new ArrayList<Xml>() : kept) {
                    s.send(x);
                }
            } else if (toRoom) {
                roomPresence(s, local, to.substring(to.indexOf('/') + 1), stanza);
            } else {
                subscription(s.user, local, stanza);
            }
        } else if ("message".equals(stanza.name)) {
            if (toRoom) {
                roomMessage(s, local, stanza);
            } else if (accounts.containsKey(local)) {
                deliver(local, stanza.copy().attr("from", s.jid));
            }
        } else if ("iq".equals(stanza.name)) {
            Xml query = stanza.child("query");
            String xmlns = query == null ? "" : query.attr("xmlns");
            Xml answer = new Xml("iq").attr("type", "result").attr("id", stanza.attr("id")).attr("from", to);
            if (toRoom) {
                answer = roomIq(s, local, stanza.attr("type"), xmlns, query, answer);
            } else if ("jabber:iq:roster".equals(xmlns)) {
                answer = rosterIq(s, stanza.attr("type"), query, answer);
            } else {
                // An iq in a namespace not handled here is answered bad-request, where RFC 6120
                // asks for service-unavailable.
                answer = error(answer, "bad-request");
            }
            s.send(answer);
        }
    }

    // ---- contacts ----

    private void subscription(String from, String to, Xml presence) {
        if (!accounts.containsKey(to)) {
            return;
        }
        String type = String.valueOf(presence.attr("type"));
        Xml out = new Xml("presence").attr("type", type).attr("from", from + "@" + DOMAIN).add(presence.child("status"));
        Contact mine = roster(from).get(to);
        Contact theirs = roster(to).get(from);
        if ("subscribe".equals(type)) {
            if (mine != null && "both".equals(mine.subscription)) {
                return;
            }
            mine = contact(from, to);
            mine.asked = true;
            pushRoster(from, to, mine);
            if (theirs == null) {
                // The one asked holds the asker as a pending contact (subscription none) until it answers.
                pushRoster(to, from, contact(to, from));
            }
            deliver(to, out);
        } else if ("subscribed".equals(type)) {
            // Approving a request makes the two friends both ways.
            if (theirs != null && theirs.asked) {
                // RFC 6121 leaves the asker with subscription to and the approver with from; here
                // both become both. Without a pending ask, a subscribed presence is ignored.
                makeFriends(from, to);
                deliver(to, out);
            }
        } else if ("unsubscribe".equals(type)) {
            // The contact is dropped from both rosters, where RFC 6121 only lowers the
            // subscription and keeps the roster item.
            removeFriends(from, to);
        } else if ("unsubscribed".equals(type)) {
            if (theirs != null && "both".equals(theirs.subscription)) {
                removeFriends(from, to);
            } else if (theirs != null) {
                theirs.asked = false;
                pushRoster(to, from, theirs);
                if (mine != null && roster(from).remove(to) != null) {
                    Contact refused = new Contact();
                    refused.subscription = "remove";
                    pushRoster(from, to, refused);
                }
            }
            deliver(to, out);
        }
    }

    private Xml rosterIq(Session s, String type, Xml query, Xml answer) {
        Xml items = new Xml("query").attr("xmlns", "jabber:iq:roster");
        if ("get".equals(type)) {
            for (Map.Entry<String, Contact> c : roster(s.user).entrySet()) {
                items.add(c.getValue().item(c.getKey()));
            }
        } else {
            // Only removal items act. A roster set that adds or renames a contact still gets a
            // result but changes nothing, unlike RFC 6121, where it adds or updates the item.
            for (Xml item : query.children) {
                if ("remove".equals(item.attr("subscription"))) {
                    String contact = item.attr("jid").split("@")[0];
                    removeFriends(s.user, contact);
                }
            }
        }
        return answer.add(items);
    }

    private Map<String, Contact> roster(String user) {
        if (!rosters.containsKey(user)) {
            rosters.put(user, new LinkedHashMap<String, Contact>());
        }
        return rosters.get(user);
    }

    private Contact contact(String user, String contact) {
        Map<String, Contact> r = roster(user);
        if (!r.containsKey(contact)) {
            r.put(contact, new Contact());
        }
        return r.get(contact);
    }

    private void pushRoster(String user, String contact, Contact c) {
        Xml push = new Xml("iq").attr("type", "set").attr("id", "push" + (++sessions));
        push.add(new Xml("query").attr("xmlns", "jabber:iq:roster").add(c.item(contact)));
        List<Session> l = online.get(user);
        for (Session s : l == null ? new ArrayList<Session>() : l) {
            s.send(push);
        }
    }

    /** To the user's online sessions, or kept until the user's next login. */
    private void deliver(String user, Xml stanza) {
        boolean sent = false;
        List<Session> l = online.get(user);
        for (Session s : l == null ? new ArrayList<Session>() : l) {
            if (s.available) {
                s.send(stanza);
                sent = true;
            }
        }
        if (!sent) {
            if (!offline.containsKey(user)) {
                offline.put(user, new ArrayList<Xml>());
            }
            offline.get(user).add(stanza);
        }
    }

    // ---- rooms ----

    private Room room(String name) {
        if (!rooms.containsKey(name)) {
            rooms.put(name, new Room());
        }
        return rooms.get(name);
    }

    private void roomPresence(Session s, String name, String nick, Xml presence) {
        Room r = rooms.get(name);
        if ("unavailable".equals(presence.attr("type"))) {
            if (r != null) {
                leave(name, r, nick);
            }
            return;
        }
        // Anyone may enter, outcasts included. XEP-0045 refuses outcasts entry, while here they
        // are only kept from sending room messages (roomMessage).
        if (r == null) {
            r = room(name);
        }
        if (r.owner == null) {
            r.owner = s.user;
        }
        Occupant o = new Occupant(s, presence.child("extend"));
        for (Map.Entry<String, Occupant> other : r.occupants.entrySet()) {
            s.send(occupantPresence(name, r, other.getKey(), other.getValue()));
        }
        // A nick already held by another occupant is taken over by this session, where XEP-0045
        // answers such a join with a conflict error.
        r.occupants.put(nick, o);
        Affiliated a = r.affiliations.get(s.user);
        if (a != null && o.extend != null) {
            a.extend = o.extend;
        }
        r.broadcast(occupantPresence(name, r, nick, o));
    }

    private void leave(String name, Room r, String nick) {
        Occupant o = r.occupants.remove(nick);
        if (o != null) {
            Xml gone = new Xml("presence").attr("type", "unavailable").attr("from", name + "@" + ROOM_DOMAIN + "/" + nick);
            r.broadcast(gone);
            o.session.send(gone);
        }
    }

    private Xml occupantPresence(String name, Room r, String nick, Occupant o) {
        Xml item = new Xml("item").attr("affiliation", r.affiliation(o.session.user)).attr("jid", o.session.jid);
        return new Xml("presence").attr("from", name + "@" + ROOM_DOMAIN + "/" + nick)
                .add(new Xml("x").attr("xmlns", MUC + "#user").add(item)).add(o.extend);
    }

    private void roomMessage(Session s, String name, Xml message) {
        Room r = rooms.get(name);
        String nick = r == null ? null : r.nickOf(s);
        String error = nick == null ? "not-acceptable" : "outcast".equals(r.affiliation(s.user)) ? "forbidden" : null;
        Xml out = message.copy().attr("from", name + "@" + ROOM_DOMAIN + (nick == null ? "" : "/" + nick));
        out.attrs.remove("to");
        if (error != null) {
            s.send(error(out.attr("type", "error"), error));
        } else {
            // The delay stamp is milliseconds since the epoch, where XEP-0203 uses an XMPP
            // date-time string.
            r.broadcast(out.add(new Xml("delay").attr("stamp", String.valueOf(System.currentTimeMillis()))));
        }
    }

    private Xml roomIq(Session s, String name, String type, String xmlns, Xml query, Xml answer) {
        Room r = rooms.get(name);
        if (r == null) {
            return error(answer, "item-not-found");
        }
        Xml items = new Xml("query").attr("xmlns", xmlns);
        if (xmlns.endsWith("disco#items")) {
            for (Map.Entry<String, Occupant> o : r.occupants.entrySet()) {
                // Items carry the occupant's real JID, its nick as name, and its affiliation and
                // <extend>, where XEP-0045 lists occupants by room JID/nick.
                items.add(new Xml("item").attr("jid", o.getValue().session.jid).attr("name", o.getKey())
                        .attr("affiliation", r.affiliation(o.getValue().session.user)).add(o.getValue().extend));
            }
        } else if (xmlns.equals(MUC + "#admin") && "get".equals(type)) {
            String filter = query.child("item") == null ? null : query.child("item").attr("affiliation");
            for (Map.Entry<String, Affiliated> a : r.affiliations.entrySet()) {
                if (filter == null || filter.equals(a.getValue().affiliation)) {
                    items.add(new Xml("item").attr("jid", a.getKey() + "@" + DOMAIN).attr("name", a.getValue().nick)
                            .attr("affiliation", a.getValue().affiliation).add(a.getValue().extend));
                }
            }
        } else if (xmlns.equals(MUC + "#admin")) {
            String mine = r.affiliation(s.user);
            if (!"owner".equals(mine) && !"admin".equals(mine)) {
                return error(answer, "forbidden");
            }
            for (Xml item : query.children) {
                grant(name, r, item.attr("jid").split("@")[0], item.attr("affiliation"), item.child("extend"));
            }
        } else {
            return error(answer, "bad-request");
        }
        return answer.add(items);
    }

    private void grant(String name, Room r, String user, String affiliation, Xml extend) {
        if ("none".equals(affiliation)) {
            r.affiliations.remove(user);
        } else {
            Affiliated a = new Affiliated();
            a.affiliation = affiliation;
            a.nick = user;
            a.extend = extend;
            r.affiliations.put(user, a);
        }
        for (Map.Entry<String, Occupant> o : r.occupants.entrySet()) {
            if (o.getValue().session.user.equals(user)) {
                r.broadcast(occupantPresence(name, r, o.getKey(), o.getValue()));
            }
        }
    }

    private static Xml error(Xml stanza, String condition) {
        return stanza.attr("type", "error").add(new Xml("error").attr("condition", condition));
    }

    // ---- state ----

    private static final class Session {
        final Socket socket;
        final Writer out;
        String user;
        String jid;
        boolean available;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
        }

        void send(Xml stanza) {
            synchronized (out) {
                try {
                    out.write(stanza + "\n");
                    out.flush();
                } catch (IOException e) {
                    // the reader sees the connection end
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static final class Contact {
        String subscription = "none";
        boolean asked;

        Xml item(String contact) {
            return new Xml("item").attr("jid", contact + "@" + DOMAIN).attr("subscription", subscription)
                    .attr("ask", asked ? "subscribe" : null);
        }
    }

    private static final class Occupant {
        final Session session;
        final Xml extend;

        Occupant(Session session, Xml extend) {
            this.session = session;
            this.extend = extend;
        }
    }

    private static final class Affiliated {
        String affiliation;
        String nick;
        Xml extend;
    }

    private static final class Room {
        String owner;
        final Map<String, Occupant> occupants = new LinkedHashMap<String, Occupant>();
        final Map<String, Affiliated> affiliations = new LinkedHashMap<String, Affiliated>();

        String affiliation(String user) {
            Affiliated a = affiliations.get(user);
            return user.equals(owner) ? "owner" : a == null ? "none" : a.affiliation;
        }

        String nickOf(Session s) {
            for (Map.Entry<String, Occupant> o : occupants.entrySet()) {
                if (o.getValue().session == s) {
                    return o.getKey();
                }
            }
            return null;
        }

        void broadcast(Xml stanza) {
            for (Occupant o : occupants.values()) {
                o.session.send(stanza);
            }
        }
    }
}
