/*
 * Base receiver that unpacks DmXmppService broadcasts by their MSG_TYPE extra and dispatches them
 * to abstract callbacks that subclasses implement. Types 1000 and 2000 go to onUserReceived, 3000
 * to onOccupantLeave and 4000 to onAffiliationChanged. Both 6000 (room message) and 11111 (direct
 * message) go to onExtendMsgReceived with the type passed through. Any other value is ignored,
 * including a missing extra, which reads as 0.
 */
package com.ds.xmpp.extend.dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public abstract class MessgeReceiver extends BroadcastReceiver {

    /**
     * Action carried by every DmXmppService broadcast; a subclass must be registered with a filter
     * on it to receive them.
     */
    public static final String ACTION = "com.dm.xmpplib.MessgeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        int msgType = intent.getIntExtra("MSG_TYPE", 0);
        Extend extend = null;
        Affiliation oldAffiliation = null;
        Affiliation newAffiliation = null;
        switch (msgType) {
            case 1000:
            case 2000:
                // The cast expects a Serializable Extend. A missing extra yields null instead of
                // an exception.
                extend = (Extend) intent.getSerializableExtra("EXTEND");
                onUserReceived(msgType, extend);
                break;

            case 3000:
                String uid = intent.getStringExtra("UID");
                onOccupantLeave(msgType, uid);
                break;

            case 4000:
                extend = (Extend) intent.getSerializableExtra("EXTEND");
                oldAffiliation = (Affiliation) intent.getSerializableExtra("OLDAFFILIATION");
                newAffiliation = (Affiliation) intent.getSerializableExtra("NEWAFFILIATION");
                onAffiliationChanged(extend, oldAffiliation, newAffiliation);
                break;

            case 6000:
                ExtendMsg msg = (ExtendMsg) intent.getSerializableExtra("EXTENDMSG");
                onExtendMsgReceived(msgType, msg);
                break;
            // Direct messages share the handler with room messages, and msgType lets subclasses
            // tell them apart.
            case 11111:
                ExtendMsg msg1 = (ExtendMsg) intent.getSerializableExtra("EXTENDMSG");
                onExtendMsgReceived(msgType, msg1);
                break;
        }
    }

    /**
     * 一个人到来的消息
     *
     * @param msgType
     * @param extend
     */
    protected abstract void onUserReceived(int msgType, Extend extend);

    protected abstract void onOccupantLeave(int msgType, String uid);

    protected abstract void onAffiliationChanged(Extend extend,
                                                 Affiliation oldAffiliation, Affiliation newAffiliation);

    protected abstract void onExtendMsgReceived(int msgType, ExtendMsg msg);

}
