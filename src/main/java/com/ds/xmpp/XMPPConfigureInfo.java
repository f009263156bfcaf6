/*
 * Holds the settings needed to open an XMPP connection and join a chat room: server address and
 * port, domain, room domain and room name, credentials, nickname, and the user data returned with
 * them. It is a plain serializable bean with no validation. Each private field is read and written
 * only through its getter and setter, while the two key fields are public and accessed directly.
 */
package com.ds.xmpp;

import com.ds.xmpp.extend.node.XmppUser;

import java.io.Serializable;

/**
 * xmpp 连接信息
 */
public class XMPPConfigureInfo implements Serializable{
	/**
	 * A fixed version id keeps instances serialized by one build readable by another, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 8034580741444477102L;
	/**
	 * 返回用户信息
	 */
	private XmppUser user;
	/**
	 * xmpp 域  (如:xxx.com)
	 */
	private String xmpp_domain;
	/**
	 * xmpp服务器地址(域名或IP)
	 */
	private String xmpp_server;
	/**
	 * xmpp端口
	 */
	private int xmpp_port;
	/**
	 * 会话房间所在的域
	 */
	private String xmpp_room_domain;
	/**
	 * 会话房间名
	 */
	private String xmpp_live_chat_id;
	/**
	 * xmpp 密码
	 */
	private String xmpp_password;
	/**
	 * 昵称
	 */
	private String xmpp_nick;
	/**
	 * 用户在xmpp的名称
	 */
	private String xmpp_username;
	
	/**
	 * Public with no accessors, so callers read and write it directly; like the server key below,
	 * it is left out of toString.
	 */
	public String xmpp_client_key;
	
	public  String xmpp_server_key;

	public XmppUser getUser() {
		return user;
	}
	public void setUser(XmppUser user) {
		this.user = user;
	}
	public String getXmpp_domain() {
		return xmpp_domain;
	}
	public void setXmpp_domain(String xmpp_domain) {
		this.xmpp_domain = xmpp_domain;
	}
	public String getXmpp_server() {
		return xmpp_server;
	}
	public void setXmpp_server(String xmpp_server) {
		this.xmpp_server = xmpp_server;
	}
	public int getXmpp_port() {
		return xmpp_port;
	}
	/**
	 * Stores any int without a range check; an instance whose port was never set holds 0.
	 */
	public void setXmpp_port(int xmpp_port) {
		this.xmpp_port = xmpp_port;
	}
	public String getXmpp_room_domain() {
		return xmpp_room_domain;
	}
	public void setXmpp_room_domain(String xmpp_room_domain) {
		this.xmpp_room_domain = xmpp_room_domain;
	}
	public String getXmpp_live_chat_id() {
		return xmpp_live_chat_id;
	}
	public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
		this.xmpp_live_chat_id = xmpp_live_chat_id;
	}
	public String getXmpp_password() {
		return xmpp_password;
	}
	public void setXmpp_password(String xmpp_password) {
		this.xmpp_password = xmpp_password;
	}
	public String getXmpp_nick() {
		return xmpp_nick;
	}
	public void setXmpp_nick(String xmpp_nick) {
		this.xmpp_nick = xmpp_nick;
	}
	public String getXmpp_username() {
		return xmpp_username;
	}
	public void setXmpp_username(String xmpp_username) {
		this.xmpp_username = xmpp_username;
	}
	@Override
	public String toString() {
		// Lists the connection fields in declaration order but omits user and both key fields.
		return "XMPPConfigureInfo [xmpp_domain=" + xmpp_domain + ", xmpp_server=" + xmpp_server + ", xmpp_port="
				+ xmpp_port + ", xmpp_room_domain=" + xmpp_room_domain + ", xmpp_live_chat_id=" + xmpp_live_chat_id
				+ ", xmpp_password=" + xmpp_password + ", xmpp_nick=" + xmpp_nick + ", xmpp_username=" + xmpp_username
				+ "]";
	}
	
}
