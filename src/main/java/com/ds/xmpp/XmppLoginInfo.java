/*
 * Carries the result of a successful login: the user record plus the room domain and room name to
 * join, each behind a plain getter and setter.
 */
package com.ds.xmpp;

import com.ds.xmpp.extend.node.XmppUser;

import java.io.Serializable;

/***
 * 登录成功返回数据
 *
 */
public class XmppLoginInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so the serialization runtime derives one from the class
     * shape.
     */
    private XmppUser user;
    private String xmpp_room_domain;
    private String xmpp_live_chat_id;

    public XmppUser getUser() {
        return user;
    }

    public void setUser(XmppUser user) {
        this.user = user;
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
}
