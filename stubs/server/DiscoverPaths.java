// Part of the stand-in API server (see ApiServer): the discovery lists of the older home screens. A live is an
// anchor's house (AnchorPaths) with is_live 1, shown as the anchor's profile with the house's fields; a video is one
// saved on the circle side (CirclePaths). The followed users' lives and videos (/anchor/get_focus_list,
// /video/follow_user_vlist), the live list (/anchor/get_live_list), the ad positions the operator fills
// (place(sign, id): a uid shows that user, live or not, a vid that video; the account side answers recommend_user
// itself), guess-you-like (the others who share the caller's city, birth year, birthday or interest tag, or follow
// the caller, those with most in common first), nearby users (the caller's city first, then the province), and the
// events as the children of category 4 for the find page (/cate/get_list with cate_id 4; without one, the live
// categories LivePaths keeps).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DiscoverPaths {
    /** The category whose children are the events (FindModel asks for it). */
    public static final String EVENTS = "4";
    private final ApiServer api;
    /** Ad positions: sign to the uids and vids placed there, in order. */
    private final Map<String, List<String>> ads = new HashMap<String, List<String>>();

    public DiscoverPaths(final ApiServer api) {
        this.api = api;
        api.on("/anchor/get_focus_list", c -> {
            c.caller();
            String uid = c.user("uid").uid();
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> live : lives(c)) {
                if (follows().follows(uid, (String) live.get("uid"))) {
                    all.add(live);
                }
            }
            return c.page(all);
        });
        api.on("/video/follow_user_vlist", c -> {
            c.caller();
            String uid = c.user("uid").uid();
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> v : circle().videos()) {
                if (follows().follows(uid, (String) v.get("uid"))) {
                    all.add(0, v);
                }
            }
            return c.page(all);
        });
        api.on("/anchor/get_live_list", c -> {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> live : lives(c)) {
                if (c.num("verified_anchor", 0) != 1 || "1".equals(String.valueOf(live.get("verified_anchor")))) {
                    all.add(live);
                }
            }
            return c.page(all);
        });
        api.on("/cate/get_list", c -> {
            if (c.get("cate_id") == null) {
                return api.area(LivePaths.class).categories(c);
            }
            if (!EVENTS.equals(c.get("cate_id"))) {
                throw new ApiServer.Failure(ApiServer.BAD_PARAM, "no such category");
            }
            return eventCategories(c);
        });
        api.on("/recommend/guess_you_like", c -> {
            Store.Account me = c.caller();
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Store.Account u : api.store.users()) {
                Map<String, Object> p = UserPaths.profile(u, me);
                String birthday = me.str("birthday"), hers = u.str("birthday");
                int common = flag(p, "is_city", same(me, u, "city"))
                        + flag(p, "is_year", birthday != null && hers != null && birthday.length() >= 4
                        && hers.startsWith(birthday.substring(0, 4)))
                        + flag(p, "is_birthday", same(me, u, "birthday"))
                        + flag(p, "is_tid", same(me, u, "tag"))
                        + flag(p, "is_focus", follows().follows(u.uid(), me.uid()));
                if (u != me && common > 0) {
                    p.put("common", common);
                    all.add(p);
                }
            }
            Collections.sort(all, (a, b) -> (Integer) b.get("common") - (Integer) a.get("common"));
            return c.page(all);
        });
        api.on("/recommend/get_closest", c -> {
            Store.Account me = c.caller();
            List<Map<String, Object>> city = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> province = new ArrayList<Map<String, Object>>();
            for (Store.Account u : api.store.users()) {
                Map<String, Object> p = UserPaths.profile(u, me);
                if (u != me && flag(p, "is_city", same(me, u, "city"))  == 1) {
                    city.add(p);
                } else if (u != me && same(me, u, "province")) {
                    province.add(p);
                }
            }
            city.addAll(province);
            return c.page(city);
        });
    }

    private AccountPaths follows() {
        return api.area(AccountPaths.class);
    }

    private CirclePaths circle() {
        return api.area(CirclePaths.class);
    }

    /** Puts the user (uid) or video (vid) at the end of the ad position. */
    public synchronized void place(String sign, String id) {
        List<String> l = ads.get(sign);
        if (l == null) {
            ads.put(sign, l = new ArrayList<String>());
        }
        l.add(id);
    }

    /** What the ad position holds now, as the viewer sees it. */
    public List<Map<String, Object>> placed(ApiServer.Call c, String sign, Store.Account viewer) {
        List<String> ids;
        synchronized (this) {
            ids = new ArrayList<String>(ads.containsKey(sign) ? ads.get(sign) : Collections.<String>emptyList());
        }
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (String id : ids) {
            Store.Account u = api.store.user(id);
            Map<String, Object> video = circle().video(id);
            if (u != null) {
                Map<String, Object> p = UserPaths.profile(u, viewer);
                p.putAll(api.area(AnchorPaths.class).house(u));
                p.put("video_url", "rtmp://" + c.host() + "/live/" + u.uid());
                p.put("focus_state", String.valueOf(follows().focusState(viewer.uid(), u.uid())));
                items.add(p);
            } else if (video != null) {
                items.add(video);
            }
        }
        return items;
    }

    /** The events as the children of category 4: each hot activity with its video count and newest videos. */
    public Object eventCategories(ApiServer.Call c) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> events;
        synchronized (circle()) {
            events = new ArrayList<Map<String, Object>>(circle().events);
        }
        for (Map<String, Object> e : events) {
            String id = String.valueOf(e.get("id"));
            List<Map<String, Object>> newest = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> v : circle().videos(id)) {
                newest.add(0, circle().video((String) v.get("vid")));
            }
            Map<String, Object> cate = new LinkedHashMap<String, Object>();
            cate.put("id", id);
            cate.put("name", e.get("title"));
            cate.put("v_count", String.valueOf(newest.size()));
            cate.put("result", new ArrayList<Map<String, Object>>(newest.subList(0, Math.min(4, newest.size()))));
            all.add(cate);
        }
        return c.page(all);
    }

    /** The anchors live now, each as its profile with its house's fields and the stream to play. */
    private List<Map<String, Object>> lives(ApiServer.Call c) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Store.Account u : api.store.users()) {
            Map<String, Object> house = api.area(AnchorPaths.class).house(u);
            if ("1".equals(house.get("is_live"))) {
                Map<String, Object> live = UserPaths.profile(u, null);
                live.putAll(house);
                live.putIfAbsent("video_url", "rtmp://" + c.host() + "/live/" + u.uid());
                all.add(live);
            }
        }
        return all;
    }

    private static boolean same(Store.Account a, Store.Account b, String field) {
        return a != b && a.get(field) != null && Objects.equals(a.str(field), b.str(field));
    }

    /** Sets the flag (1 or 0) on the user and answers it. */
    private static int flag(Map<String, Object> user, String name, boolean on) {
        user.put(name, on ? "1" : "0");
        return on ? 1 : 0;
    }
}
