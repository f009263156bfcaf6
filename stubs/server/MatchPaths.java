// Part of the stand-in API server (see ApiServer): random video match and video chat. Signed-in users join the
// random queue (start_rand) and poll it (rand_user, with the sex they want or none): two waiting users whose sexes
// suit each other's wishes are paired and leave the queue. A video chat is a room of two users (start_video by
// either side opens it, or answers the one open); likes in it count on the liked user's rand_up_count, and a like
// from both sides makes them friends on the chat side (ChatServer). Gifts (given anywhere) move the price from the
// giver's coins to the receiver's coupons. The challenge icons are settings.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchPaths {
    /** Nobody suitable is waiting, or the caller is not waiting itself. */
    public static final int NO_MATCH = 1201;
    /** No such open video chat with the caller in it. */
    public static final int NO_ROOM = 1202;
    /** A gift to oneself (the code the app words itself). */
    public static final int OWN_GIFT = 11;
    /** The giver's coins don't cover the gift. */
    public static final int NO_COINS = 12;

    /** A gift given (anywhere): who gave it to whom, its cost in coins and when (ms). */
    public static class Given {
        public final String from, to;
        public final int cost;
        public final long at = System.currentTimeMillis();

        Given(String from, String to, int cost) {
            this.from = from;
            this.to = to;
            this.cost = cost;
        }
    }

    /** A video chat between a and b; liked holds who liked the other. */
    public static class Room {
        public final String id, a, b;
        public final long started = System.currentTimeMillis();
        public final Set<String> liked = new HashSet<String>();

        Room(String id, String a, String b) {
            this.id = id;
            this.a = a;
            this.b = b;
        }

        String other(String uid) {
            return uid.equals(a) ? b : uid.equals(b) ? a : null;
        }
    }

    private final ApiServer api;
    /** Waiting users (uid) in the order they came, each with the sex it wants ("0"/"1") or null for any. */
    private final Map<String, String> waiting = new LinkedHashMap<String, String>();
    private final Map<String, Room> rooms = new HashMap<String, Room>();
    /** Coins each user has spent on gifts; its level (user_level_name) grows by one each 100. */
    private final Map<String, Integer> spent = new HashMap<String, Integer>();
    public String challengeIcon1, challengeIcon2;
    /** Every gift given, oldest first (contribution and rank lists are computed from it). */
    public final List<Given> given = new ArrayList<Given>();

    public MatchPaths(final ApiServer api) {
        this.api = api;
        challengeIcon1 = api.url() + "/qiniu.files/challenge_1.png";
        challengeIcon2 = api.url() + "/qiniu.files/challenge_2.png";
        api.on("/rand_video/start_rand", c -> {
            String uid = c.caller().uid();
            synchronized (this) {
                if (!waiting.containsKey(uid)) {
                    waiting.put(uid, null);
                }
            }
            return null;
        });
        api.on("/rand_video/end_rand", c -> {
            synchronized (this) {
                waiting.remove(c.caller().uid());
            }
            return null;
        });
        api.on("/rand_video/rand_user", this::randUser);
        api.on("/rand_video/start_video", this::startVideo);
        api.on("/rand_video/end_video", c -> {
            synchronized (this) {
                rooms.remove(room(c).id);
            }
            return null;
        });
        api.on("/rand_video/up", this::like);
        api.on("/config/challenge", c -> {
            Map<String, Object> ch = new LinkedHashMap<String, Object>();
            ch.put("challenge_icon_1", challengeIcon1);
            ch.put("challenge_icon_2", challengeIcon2);
            return ch;
        });
        api.on("/gift/give", this::give);
    }

    private Object randUser(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account me = c.caller();
        String wanted = c.get("sex");
        Store.Account partner = null;
        synchronized (this) {
            if (!waiting.containsKey(me.uid())) {
                throw new ApiServer.Failure(NO_MATCH, "not waiting");
            }
            waiting.put(me.uid(), wanted);
            for (Map.Entry<String, String> w : waiting.entrySet()) {
                Store.Account other = api.store.user(w.getKey());
                if (other != me && suits(wanted, other) && suits(w.getValue(), me)) {
                    partner = other;
                    break;
                }
            }
            if (partner == null) {
                throw new ApiServer.Failure(NO_MATCH, "nobody waiting");
            }
            waiting.remove(me.uid());
            waiting.remove(partner.uid());
        }
        Map<String, Object> p = UserPaths.profile(partner, me);
        p.put("is_friend", api.chat.isFriend(me.uid(), partner.uid()) ? 1 : 0);
        return p;
    }

    private static boolean suits(String wantedSex, Store.Account a) {
        return wantedSex == null || wantedSex.equals(a.str("sex"));
    }

    private Object startVideo(ApiServer.Call c) throws ApiServer.Failure {
        String me = c.caller().uid();
        String other = c.user("uid").uid();
        Room room;
        synchronized (this) {
            room = room(me, other);
            if (room == null) {
                room = new Room(api.store.nextId(), me, other);
                rooms.put(room.id, room);
            }
        }
        long left = api.area(AppPaths.class).maxRandTime - (System.currentTimeMillis() - room.started) / 1000;
        Map<String, Object> v = new LinkedHashMap<String, Object>();
        v.put("room_id", room.id);
        v.put("rest_time", String.valueOf(Math.max(0, left)));
        return v;
    }

    /** The open room named by room_id with the caller in it. */
    private synchronized Room room(ApiServer.Call c) throws ApiServer.Failure {
        Room r = rooms.get(c.get("room_id"));
        if (r == null || r.other(c.caller().uid()) == null) {
            throw new ApiServer.Failure(NO_ROOM, "no such video chat");
        }
        return r;
    }

    private Object like(ApiServer.Call c) throws ApiServer.Failure {
        String me = c.caller().uid();
        Room r = room(c);
        synchronized (this) {
            if (r.liked.add(me)) {
                Store.Account liked = api.store.user(r.other(me));
                liked.put("rand_up_count", String.valueOf(num(liked, "rand_up_count") + 1));
            }
            if (r.liked.size() == 2) {
                api.chat.makeFriends(r.a, r.b);
            }
        }
        return null;
    }

    private Object give(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account giver = c.caller();
        Store.Account to = c.user("uid");
        Map<String, Object> gift = api.area(GiftPaths.class).gift(c.need("gid"));
        int quantity = c.num("quantity", 1);
        if (gift == null || quantity < 1) {
            throw new ApiServer.Failure(ApiServer.BAD_PARAM, "no such gift");
        }
        if (to == giver) {
            throw new ApiServer.Failure(OWN_GIFT, "a gift to oneself");
        }
        int cost = Integer.parseInt((String) gift.get("price")) * quantity;
        synchronized (api.store) {
            int coins = num(giver, "coin");
            if (coins < cost) {
                throw new ApiServer.Failure(NO_COINS, "not enough coins");
            }
            giver.put("coin", String.valueOf(coins - cost));
            to.put("coupon", String.valueOf(num(to, "coupon") + cost));
            Integer before = spent.get(giver.uid());
            spent.put(giver.uid(), (before == null ? 0 : before) + cost);
            giver.put("user_level_name", "LV" + (1 + spent.get(giver.uid()) / 100));
            given.add(new Given(giver.uid(), to.uid(), cost));
        }
        Map<String, Object> g = new LinkedHashMap<String, Object>();
        g.put("user_coin", giver.str("coin"));
        g.put("user_coupon", giver.str("coupon"));
        g.put("user_level_name", giver.str("user_level_name"));
        return g;
    }

    private static int num(Store.Account a, String key) {
        try {
            return Integer.parseInt(a.str(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The open video chat between these two users, or null. */
    public synchronized Room room(String a, String b) {
        for (Room r : rooms.values()) {
            if (b.equals(r.other(a))) {
                return r;
            }
        }
        return null;
    }

    /** Whether this user waits in the random queue. */
    public synchronized boolean isWaiting(String uid) {
        return waiting.containsKey(uid);
    }
}
