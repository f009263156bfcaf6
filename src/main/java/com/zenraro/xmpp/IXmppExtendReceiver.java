/*
 * Same callback shape, for ExtendMsg objects, returning a String.
 */
package com.zenraro.xmpp;

import com.ds.xmpp.extend.node.ExtendMsg;

public interface IXmppExtendReceiver {
	public String setOnChatReceived(ExtendMsg msg);
}
