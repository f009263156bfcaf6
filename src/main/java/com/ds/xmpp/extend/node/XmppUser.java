/*
 * Carries a chat user's profile as string fields and converts it to and from a user element.
 * toElement writes seven children in a fixed order, and parser reads them back by tag name into
 * this object. The affiliation is kept only in memory: it is neither written nor parsed here and
 * is set from outside, for example by Extend.parser.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import java.util.List;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * Every profile value, uid and level included, is a string, so no number parsing happens on read.
 */
public class XmppUser implements INode<XmppUser> {

    private String uid;
    private String username;
    private String nick;
    private String headimg;
    private String level;
    private String sex;
    private String rank;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // sex and rank do not appear in this text.
        return "XmppUser{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", nick='" + nick + '\'' +
                ", headimg='" + headimg + '\'' +
                ", level='" + level + '\'' +
                ", affiliation=" + affiliation +
                '}';
    }

    private Affiliation affiliation;

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the username field; its setter is setUsername.
     */
    public String getXmpp_username() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement user = new ExtendElement("user");

        // All seven children are written even when a value is null, so the element has the same
        // shape every time. The affiliation is not included.
        user.addChild(new ExtendElement("uid", uid));
        user.addChild(new ExtendElement("username", username));
        user.addChild(new ExtendElement("nick", nick));
        user.addChild(new ExtendElement("headimg", headimg));
        user.addChild(new ExtendElement("level", level));
        user.addChild(new ExtendElement("sex", sex));
        user.addChild(new ExtendElement("rank", rank));

        return user;
    }

    @Override
    public XmppUser parser(Element user) throws XMLException {

        // Tags not listed are ignored. A field with no matching child keeps its earlier value, and
        // a repeated tag lets the last one win.
        List<Element> children = user.getChildren();
        for (Element element : children) {
            if ("uid".equals(element.getName())) {
                setUid(element.getValue());
            } else if ("username".equals(element.getName())) {
                setUsername(element.getValue());
            } else if ("nick".equals(element.getName())) {
                setNick(element.getValue());
            } else if ("headimg".equals(element.getName())) {
                setHeadimg(element.getValue());
            } else if ("level".equals(element.getName())) {
                setLevel(element.getValue());
            } else if ("sex".equals(element.getName())) {
                setSex(element.getValue());
            } else if ("rank".equals(element.getName())) {
                setRank(element.getValue());
            }
        }
        return this;
    }
}
