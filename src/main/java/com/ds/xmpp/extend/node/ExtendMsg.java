package com.ds.xmpp.extend.node;

import java.io.Serializable;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * A received chat message as the parser reads it: body, the sender's extend, the sender's room nickname (uuid),
 * the time, the sender's affiliation in the room and any broadcast it carries.
 */
public class ExtendMsg implements Serializable {
    private String body;
    private Extend extend;
    private String uuid;
    private long time;
    private Affiliation affiliation;
    private BroadcastMsg broadcastMsg;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    public void setBroadcastMsg(BroadcastMsg broadcastMsg) {
        this.broadcastMsg = broadcastMsg;
    }
}
