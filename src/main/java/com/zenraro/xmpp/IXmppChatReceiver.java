/*
 * Callback for incoming Chat objects; implementers return a String result.
 */
package com.zenraro.xmpp;

import com.zenraro.model.Chat;

public interface IXmppChatReceiver {
	public String setOnChatReceived(Chat chat);
}
