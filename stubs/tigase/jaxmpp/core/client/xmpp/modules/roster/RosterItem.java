// Stand-in for tigase jaxmpp's RosterItem (a forked client library that can't be had): one contact. In the fork
// getJid returns a JID.
package tigase.jaxmpp.core.client.xmpp.modules.roster;

import tigase.jaxmpp.core.client.JID;

public class RosterItem {
    public enum Subscription {
        none, to, from, both, remove
    }

    private final JID jid;
    private volatile Subscription subscription;

    RosterItem(JID jid, Subscription subscription) {
        this.jid = jid;
        this.subscription = subscription;
    }

    public JID getJid() {
        return jid;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}
