/*
 * Serializable record of one message: its type, the sender's id, nick and avatar address, the
 * content and the add time. status and the int res are the only fields a caller can change.
 */
package com.zenraro.model;

import java.io.Serializable;

/**
 * 消息
 */
public class Message implements Serializable {

	/**
	 * Fixed at 1, so a serialized Message can still be read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String msg_type;
	private String from_uid;
	private String from_nick;
	private String head_image_url;
	private String content;
	private String add_time;
	private String status;
	private int res;

	public String getMsg_type() {
		return msg_type;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public String getFrom_nick() {
		return from_nick;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}
}
