// Part of the stand-in API server (see ApiServer): going live and watching. A live is the anchor's house
// (AnchorPaths) with is_live 1 and its chat room open on ChatServer (the anchor's uid names the room); viewers
// enter it, its summary (duration, likes, viewers, coupons) is computed when it ends. Contribution and rank lists
// are computed from the gifts given (MatchPaths.given); the live categories are settings.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LivePaths {
    /** start_live, end_live or update_house_info for another user's house. */
    public static final int NOT_YOURS = 1301;
    /** end_live with no live going. */
    public static final int NOT_LIVE = 1302;
    private static final long DAY = 24L * 3600 * 1000;

    /** The current or last live of an anchor: when it started, its likers then (CirclePaths keeps likes), its viewers. */
    static class Live {
        final long start = System.currentTimeMillis();
        final int likesBefore;
        final Set<String> viewers = new HashSet<String>();

        Live(int likesBefore) {
            this.likesBefore = likesBefore;
        }
    }

    private final ApiServer api;
    private final Map<String, Live> lives = new HashMap<String, Live>();
    /** Live categories (/cate/get_list without a cate_id): id to name. */
    public final Map<String, String> categories = new LinkedHashMap<String, String>();

    public LivePaths(final ApiServer api) {
        this.api = api;
        categories.put("1", "唱歌");
        categories.put("2", "跳舞");
        categories.put("3", "聊天");
        api.on("/anchor/update_house_info", c -> {
            Map<String, Object> h = house(own(c));
            synchronized (this) {
                h.put("title", c.need("title"));
                h.put("image_url", c.need("image_url"));
                h.put("cate_id", c.get("cate_id"));
                h.put("orientation", c.get("orientation"));
            }
            return null;
        });
        api.on("/anchor/start_live", this::start);
        api.on("/anchor/end_live", this::end);
        api.on("/anchor/get_house_info", c -> {
            c.caller();
            return houseInfo(c.user("uid"));
        });
        api.on("/anchor/entry_house_info", c -> {
            Store.Account viewer = c.caller();
            Store.Account anchor = c.user("uid");
            synchronized (this) {
                Live live = lives.get(anchor.uid());
                if (live != null && "1".equals(house(anchor).get("is_live")) && viewer != anchor) {
                    live.viewers.add(viewer.uid());
                }
            }
            Map<String, Object> h = houseInfo(anchor);
            h.put("focus_state", String.valueOf(api.area(AccountPaths.class).focusState(viewer.uid(), anchor.uid())));
            h.put("share_url", "http://" + c.hostPort() + "/share/live/" + anchor.uid());
            return h;
        });
        api.on("/anchor/get_house_contribution_list", c -> {
            Store.Account anchor = c.user("uid");
            Live live;
            synchronized (this) {
                live = lives.get(anchor.uid());
            }
            // cycle 1: this (or the last) live; 0: all time.
            long since = c.num("cycle", 0) == 1 ? live == null ? Long.MAX_VALUE : live.start : 0;
            return ranked(c, anchor.uid(), false, since, "coupon");
        });
        api.on("/ranking/index", c -> {
            int cycle = c.num("cycle", 0);
            long days = cycle == 1 ? 1 : cycle == 2 ? 7 : cycle == 4 ? 30 : 0;
            // type 4: who gave most; any other: who received most.
            return ranked(c, null, c.num("type", 3) == 4, days == 0 ? 0 : System.currentTimeMillis() - days * DAY, "coin");
        });
    }

    /** A page of the live categories, as the app's AuthType reads them (DiscoverPaths answers /cate/get_list). */
    public Object categories(ApiServer.Call c) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, String> t : categories.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", t.getKey());
            m.put("name", t.getValue());
            all.add(m);
        }
        return c.page(all);
    }

    /** The caller, when it is the uid the form names. */
    private static Store.Account own(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account me = c.caller();
        if (me != c.user("uid")) {
            throw new ApiServer.Failure(NOT_YOURS, "not your house");
        }
        return me;
    }

    private Map<String, Object> house(Store.Account a) {
        return api.area(AnchorPaths.class).house(a);
    }

    private Object start(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account me = own(c);
        String cdn = c.get("cdn");
        synchronized (this) {
            Map<String, Object> h = house(me);
            h.put("is_live", "1");
            h.put("live_url", (cdn == null || cdn.isEmpty() ? "rtmp://" + c.host() + "/live" : cdn) + "/" + me.uid());
            lives.put(me.uid(), new Live(api.area(CirclePaths.class).ups("1", me.uid())));
        }
        api.chat.openRoom(me.uid(), me.uid());
        Map<String, Object> room = new LinkedHashMap<String, Object>();
        room.put("xmpp_room_domain", ChatServer.ROOM_DOMAIN);
        room.put("xmpp_live_chat_id", me.uid());
        return room;
    }

    private Object end(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account me = own(c);
        Live live;
        synchronized (this) {
            live = lives.get(me.uid());
            if (live == null || !"1".equals(house(me).get("is_live"))) {
                throw new ApiServer.Failure(NOT_LIVE, "not live");
            }
            house(me).put("is_live", "0");
        }
        api.chat.closeRoom(me.uid());
        long secs = (System.currentTimeMillis() - live.start) / 1000;
        Map<String, Object> summary = new LinkedHashMap<String, Object>();
        summary.put("duration", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
        summary.put("likeer", String.valueOf(api.area(CirclePaths.class).ups("1", me.uid()) - live.likesBefore));
        synchronized (this) {
            summary.put("viewer", String.valueOf(live.viewers.size()));
        }
        summary.put("coupon", String.valueOf(received(me.uid(), live.start)));
        if ("1".equals(c.get("is_video"))) {
            Map<String, Object> h = house(me);
            api.area(SocialPaths.class).addVideo(me.uid(), (String) h.get("title"), (String) h.get("image_url"), (String) h.get("live_url"));
        }
        return summary;
    }

    /** The house as the app's User reads a live: viewers now in its room (h_count), coupons of this live. */
    private Map<String, Object> houseInfo(Store.Account anchor) {
        Map<String, Object> h;
        Live live;
        synchronized (this) {
            h = new LinkedHashMap<String, Object>(house(anchor));
            live = lives.get(anchor.uid());
        }
        List<String> occupants = api.chat.occupants(anchor.uid());
        occupants.remove(anchor.uid());
        h.put("h_count", String.valueOf(occupants.size()));
        h.put("h_coupon", String.valueOf(live == null ? 0 : received(anchor.uid(), live.start)));
        h.put("is_push", h.get("is_live"));
        h.put("live", "1".equals(h.get("is_live")));
        h.put("video_url", h.get("live_url"));
        return h;
    }

    /** Coins given to this user since the time. */
    private int received(String uid, long since) {
        int sum = 0;
        synchronized (api.store) {
            for (MatchPaths.Given g : api.area(MatchPaths.class).given) {
                sum += g.to.equals(uid) && g.at >= since ? g.cost : 0;
            }
        }
        return sum;
    }

    /**
     * Users by the coins they gave (givers, to this user or, when null, to anyone) or received, since the time,
     * most first; each a profile whose field holds the sum.
     */
    private Object ranked(ApiServer.Call c, String to, boolean givers, long since, String field) throws ApiServer.Failure {
        Store.Account viewer = c.caller();
        final Map<String, Integer> sums = new HashMap<String, Integer>();
        synchronized (api.store) {
            for (MatchPaths.Given g : api.area(MatchPaths.class).given) {
                if (g.at >= since && (to == null || to.equals(g.to))) {
                    String who = givers || to != null ? g.from : g.to;
                    sums.put(who, (sums.containsKey(who) ? sums.get(who) : 0) + g.cost);
                }
            }
        }
        List<String> order = new ArrayList<String>(sums.keySet());
        Collections.sort(order, (a, b) -> sums.get(b) - sums.get(a));
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (String uid : order) {
            Map<String, Object> p = UserPaths.profile(api.store.user(uid), viewer);
            p.put(field, String.valueOf(sums.get(uid)));
            all.add(p);
        }
        return c.page(all);
    }
}
