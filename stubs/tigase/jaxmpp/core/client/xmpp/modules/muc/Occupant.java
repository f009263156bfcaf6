// Stand-in for tigase jaxmpp's Occupant (a forked client library that can't be had): one user in a room, with the
// fork's <extend> (the user's data sent at join).
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.Element;

public class Occupant {
    private final JID jid;
    final String nickname;
    private volatile Affiliation affiliation;
    private volatile Element extend;

    public Occupant(JID jid, String nickname, Affiliation affiliation, Element extend) {
        this.jid = jid;
        this.nickname = nickname;
        this.affiliation = affiliation;
        this.extend = extend;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public Element getExtend() {
        return extend;
    }

    void update(Affiliation affiliation, Element extend) {
        this.affiliation = affiliation;
        if (extend != null) {
            this.extend = extend;
        }
    }
}
