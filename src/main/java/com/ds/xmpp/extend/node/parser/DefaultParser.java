/*
 * Implements the parser steps for messages whose custom data sits in an extend element. Incoming
 * stanzas are read through Extend and Msg. Outgoing ones are built by adding a msg element to an
 * extend, and joining a room sends an extend that holds the logged-in user. Affiliations come from
 * the room's occupant map and fall back to none.
 */
package com.ds.xmpp.extend.node.parser;

import android.text.TextUtils;
import android.util.Log;

import com.ds.xmpp.XmppLoginInfo;
import com.ds.xmpp.extend.node.BroadcastMsg;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.lib.ExtendElement;
import com.ds.xmpp.lib.RoomsManager;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.ElementFactory;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;

public class DefaultParser extends AbstractParser {
    private static final String TAG = DefaultParser.class.getSimpleName();

    @Override
    public ExtendMsg parserMessage(Room room, Message mMessage, String senderTag, long msgTime) {
        ExtendMsg msg = new ExtendMsg();
        Extend extend;
        // An XMLException is printed, and the partly filled ExtendMsg is still returned, so the
        // result is never null.
        try {
            msg.setUuid(senderTag);
            msg.setBody(mMessage.getBody());
            msg.setTime(msgTime);

            // Extend.parser accepts a null element, so a message without an extend yields an empty
            // Extend.
            extend = new Extend().parser(mMessage.getExtend());
            msg.setExtend(extend);

            // senderTag doubles as the occupant key, and a sender not currently in the room gets
            // Affiliation.none.
            if (room.getOccupants().containsKey(senderTag)) {
                msg.setAffiliation(room.getOccupants().get(senderTag).getAffiliation());
            } else {
                msg.setAffiliation(Affiliation.none);
            }

            msg.setBroadcastMsg(new BroadcastMsg().parser(mMessage));
        } catch (XMLException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public Extend parserUser(Room room, Occupant oc, String type, Element extend) throws XMLException {
        Extend ext;
        // With neither an occupant nor an element, the room's own extend is parsed. Otherwise an
        // explicit element wins over the occupant's.
        if (oc == null && extend == null) {
            ext = new Extend().parser(room.getExtend());
        } else {
            ext = new Extend().parser(extend == null ? oc.getExtend() : extend);
            // type is used as the occupant key. The affiliation is set on the Extend after
            // parsing, so the XmppUser parsed inside it does not receive it.
            if (ext != null && type != null) {
                if (room.getOccupants().containsKey(type)) {
                    ext.setAffiliation(room.getOccupants().get(type).getAffiliation());
                } else {
                    ext.setAffiliation(Affiliation.none);
                }
            }
        }
        return ext;
    }

    @Override
    public RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String content, Msg msg) throws XMLException {
        RoomsManager.XMessage message = new RoomsManager.XMessage(ElementFactory.create("message"));
        if (!TextUtils.isEmpty(content)) {
            message.setBody(content);
        }
        // When the room has no extend, the message gets only a body and the msg argument is not
        // added.
        Element roomExtend = room.getExtend();
        if (roomExtend != null) {
            ExtendElement roomExtend1 = ExtendElement.copy(roomExtend, 2);
            // A null msg is replaced by Msg(0), so the extend always ends with a msg child, at
            // minimum one with type="0".
            if (msg != null) {
                roomExtend1.addChild(msg.toElement());
            } else {
                roomExtend1.addChild(new Msg(0).toElement());
            }
            message.addChild(roomExtend1);
        }
        return message;
    }


    @Override
    public RoomsManager.XMessage createSystemMessage(Extend roomExtend, String content, Msg gift) throws XMLException {
        RoomsManager.XMessage message = new RoomsManager.XMessage(ElementFactory.create("message"));
        if (!TextUtils.isEmpty(content)) {
            message.setBody(content);
        }
        ExtendElement roomExtend1 = roomExtend.toElement();
        if (gift != null) {
            roomExtend1.addChild(gift.toElement());
        } else {
            roomExtend1.addChild(new Msg(0).toElement());
        }
        message.addChild(roomExtend1);

        return message;
    }

    @Override
    public Msg parserMsg(Element extend) {
        // Only XMLException is caught. extend must be non-null, because Msg.parser reads its type
        // attribute first.
        Msg msg = new Msg();
        try {
            msg.parser(extend);
        } catch (XMLException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public RoomsManager.XRoom createChatRoom(MucModule mMucModule, XmppLoginInfo xmppInfo) {
        RoomsManager.XRoom xRoom = null;
        // A null module gives null without touching xmppInfo.
        if (mMucModule != null) {
            try {
                String roomDomain = xmppInfo.getXmpp_room_domain();
                XmppUser user = xmppInfo.getUser();
                Extend extend = new Extend();
                extend.setUser(user);
                // The join payload is an extend that holds only the user, and the user's uid is
                // passed with it. Any exception, including a failed cast to XRoom, is logged and
                // leaves null as the result.
                xRoom = (RoomsManager.XRoom) mMucModule.join(xmppInfo.getXmpp_live_chat_id(), roomDomain, user.getUid(), extend.toElement());
            } catch (Exception e) {
                Log.e(TAG, "createChatRoom : Exception" + Log.getStackTraceString(e));
            }
        }
        return xRoom;
    }
}
