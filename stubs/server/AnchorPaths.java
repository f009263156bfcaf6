// Part of the stand-in API server (see ApiServer): each user's live room ("house": title, cover, share address,
// its chat room) and the stream addresses for going live. Nothing streams: the push and pull addresses only name
// the room.
package server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnchorPaths {
    private final ApiServer api;
    private final Map<String, Map<String, Object>> houses = new HashMap<String, Map<String, Object>>();

    public AnchorPaths(final ApiServer api) {
        this.api = api;
        api.on("/anchor/get_push_token", c -> {
            String uid = c.user("uid").uid();
            c.caller();
            Map<String, Object> t = new LinkedHashMap<String, Object>();
            t.put("publish_url", "rtmp://" + c.host() + "/live/" + uid);
            t.put("test_publish_url", "rtmp://" + c.host() + "/test/" + uid);
            t.put("cdn", "rtmp://" + c.host() + "/live");
            return t;
        });
        api.on("/anchor/get_last_house_info", c -> {
            Map<String, Object> h = house(c.user("uid"));
            h.put("share_url", "http://" + c.hostPort() + "/share/live/" + h.get("uid"));
            return h;
        });
    }

    /** The user's room, made on first use: the uid names its chat room. */
    public synchronized Map<String, Object> house(Store.Account a) {
        Map<String, Object> h = houses.get(a.uid());
        if (h == null) {
            h = new LinkedHashMap<String, Object>();
            h.put("uid", a.uid());
            h.put("nick", a.get("nick"));
            h.put("head_image_url", a.get("head_image_url"));
            h.put("title", a.get("nick"));
            h.put("image_url", a.get("head_image_url"));
            h.put("xmpp_live_chat_id", a.uid());
            h.put("xmpp_room_domain", ChatServer.ROOM_DOMAIN);
            h.put("is_live", "0");
            houses.put(a.uid(), h);
        }
        return h;
    }
}
