/*
 * Groups three Message values, focuse, system and invitation, each behind its own getter and
 * setter; any getter returns null until its setter runs.
 */
package com.zenraro.model;

import java.io.Serializable;

/**
 * 消息类实体
 * @Class Name: MessageType
 * 
 */
public class MessageType implements Serializable {

	private Message focuse;
	private Message system;
	private Message invitation;

	public Message getFocuse() {
		return focuse;
	}

	public void setFocuse(Message focuse) {
		this.focuse =focuse;
	}

	public Message getSystem() {
		return system;
	}

	public void setSystem(Message system) {
		this.system = system;
	}

	public Message getInvitation() {
		return invitation;
	}

	public void setInvitation(Message invitation) {
		this.invitation = invitation;
	}

}
