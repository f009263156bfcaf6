// Stand-in for tigase jaxmpp's Affiliation (a forked client library that can't be had); temp is the fork's.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

public enum Affiliation {
    admin, none, outcast, owner, temp
}
