/*
 * Serializable comment whose fields are all strings, the time in add_time included. Most fields
 * have both a getter and a setter.
 */
package com.zenraro.model;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String comment_id;
	private String pid;
	private String uid;
	private String nick;
	private String to_nick;
	private String to_uid;
	private String sex;
	private String head_image_url;
	private String content;
	private String add_time;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	/**
	 * pid has a getter but no setter.
	 */
	public String getPid() {
		return pid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTo_nick() {
		return to_nick;
	}

	public void setTo_nick(String to_nick) {
		this.to_nick = to_nick;
	}

	/**
	 * to_uid has a setter but no getter in this class.
	 */
	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
