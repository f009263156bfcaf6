// Stand-in for tigase jaxmpp's RosterStore (a forked client library that can't be had): the contacts the server
// sent; remove asks the server to drop one, and its push then removes it here.
package tigase.jaxmpp.core.client.xmpp.modules.roster;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;

public class RosterStore {
    final Map<BareJID, RosterItem> items = new LinkedHashMap<BareJID, RosterItem>();
    private final RosterModule module;

    RosterStore(RosterModule module) {
        this.module = module;
    }

    public List<RosterItem> getAll() {
        synchronized (items) {
            return new ArrayList<RosterItem>(items.values());
        }
    }

    public void remove(JID jid) throws JaxmppException {
        module.sendRemove(jid);
    }
}
