/*
 * Declares the steps that turn chat-room stanzas into Extend, Msg and ExtendMsg objects and that
 * build outgoing messages and join rooms. Another message format can be used by supplying a
 * different subclass. DefaultParser implements all six steps over the extend element, and the
 * room, message and occupant objects come from the jaxmpp MUC module.
 */
package com.ds.xmpp.extend.node.parser;

import com.ds.xmpp.XmppLoginInfo;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.lib.RoomsManager;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public abstract class AbstractParser {


    public abstract ExtendMsg parserMessage(Room room, Message mMessage, String senderTag, long msgTime);

    public abstract Extend parserUser(Room room, Occupant oc, String type, Element mPresence) throws XMLException;

    public abstract RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String content, Msg msg) throws XMLException;

    public abstract RoomsManager.XMessage createSystemMessage(Extend extend, String content, Msg msg) throws XMLException;

    public abstract Msg parserMsg(Element extend);

    public abstract RoomsManager.XRoom createChatRoom(MucModule muc, XmppLoginInfo xmppInfo);


}
