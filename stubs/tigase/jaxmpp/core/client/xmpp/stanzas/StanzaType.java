// Stand-in for tigase jaxmpp's StanzaType (a forked client library that can't be had).
package tigase.jaxmpp.core.client.xmpp.stanzas;

public enum StanzaType {
    chat, groupchat
}
