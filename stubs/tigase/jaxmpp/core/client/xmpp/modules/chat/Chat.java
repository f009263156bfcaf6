// Stand-in for tigase jaxmpp's Chat (a forked client library that can't be had): the conversation with one peer.
package tigase.jaxmpp.core.client.xmpp.modules.chat;

import tigase.jaxmpp.core.client.BareJID;

public class Chat {
    private final BareJID peer;

    Chat(BareJID peer) {
        this.peer = peer;
    }
}
