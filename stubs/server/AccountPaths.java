// Part of the stand-in API server (see ApiServer): the account paths around login. Mobile check, SMS codes (sent to
// the log by Store, kept for tests), register and password reset by code, nickname check, profile updates, interest
// tags, the recommended users (the newest first; other ad positions are DiscoverPaths'), follow and unfollow, background images by position, and the
// random video chat's opening hours.
package server;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers one handler per account path on the given ApiServer, from its constructor. Each
 * handler reads the form through the Call and checks it against the shared Store, then either
 * throws a Failure with one of the codes below or returns the result_data. Follows are kept only
 * in one private set of "from>to" strings: follow() changes it and focusState() reads it to number
 * the relation. Handlers that touch this object's maps and fields hold its lock, while profile
 * updates lock the Store. ProfilePaths, DiscoverPaths and SocialPaths are reached through
 * api.area(...), and UserPaths through its static profile().
 */
public class AccountPaths {
    public static final int MOBILE_TAKEN = 1010;
    public static final int MOBILE_UNKNOWN = 1011;
    public static final int WRONG_CODE = 1012;
    public static final int PASSWORDS_DIFFER = 1013;
    public static final int NICK_TAKEN = 1014;
    /** The profile fields /user/update_info takes; those sent empty or not at all are kept. */
    private static final String[] PROFILE = {"nick", "sex", "birthday", "head_image_url", "province", "city",
            "signature", "tag", "get_notice"};

    private final ApiServer api;
    /** Interest tags: id to name, in order. */
    public final Map<String, String> tags = new LinkedHashMap<String, String>();
    /** Background images by position (3: the home screen's ad bar): image_url and image_href. */
    public final Map<String, Map<String, Object>> bgImages = new HashMap<String, Map<String, Object>>();
    /** The random video chat's daily opening hours, "HH:mm"; status 1 inside them, 0 outside. */
    public String randBegin = "00:00", randEnd = "24:00";
    /** Who follows whom: "from>to". */
    private final Set<String> follows = new HashSet<String>();

    public AccountPaths(final ApiServer api) {
        this.api = api;
        for (String t : new String[]{"旅行", "音乐", "电影", "美食", "运动", "游戏", "读书", "摄影", "宠物"}) {
            tags.put(String.valueOf(tags.size() + 1), t);
        }
        api.on("/user/check_mob_register", c -> {
            if (api.store.byMobile(c.need("mobile")) != null) {
                throw new ApiServer.Failure(MOBILE_TAKEN, "mobile already registered");
            }
            return null;
        });
        api.on("/send_sms/send", c -> {
            boolean known = api.store.byMobile(c.need("mobile")) != null;
            boolean fresh = "1".equals(c.get("type")) || "3".equals(c.get("type"));
            if (fresh && known) {
                throw new ApiServer.Failure(MOBILE_TAKEN, "mobile already registered");
            } else if (!fresh && !known) {
                throw new ApiServer.Failure(MOBILE_UNKNOWN, "mobile not registered");
            }
            api.store.sendSms(c.get("mobile"));
            return null;
        });
        api.on("/send_sms/check_code", c -> {
            if (!c.need("code").equals(api.store.smsCode(c.need("mobile")))) {
                throw new ApiServer.Failure(WRONG_CODE, "wrong code");
            }
            return null;
        });
        api.on("/send_sms/check_code_and_save", this::checkCodeAndSave);
        api.on("/user/check_nick", c -> {
            for (Store.Account u : api.store.users()) {
                if (c.need("nick").equals(u.get("nick")) && !u.uid().equals(c.get("login_uid"))) {
                    throw new ApiServer.Failure(NICK_TAKEN, "nickname taken");
                }
            }
            return null;
        });
        api.on("/user/update_info", c -> {
            Store.Account me = c.caller();
            synchronized (api.store) {
                for (String f : PROFILE) {
                    String v = c.get(f);
                    if (v != null && !v.isEmpty()) {
                        me.put(f, v);
                    }
                }
                api.area(ProfilePaths.class).derive(me);
            }
            return new LinkedHashMap<String, Object>();
        });
        api.on("/tag/tlist", c -> {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            synchronized (this) {
                for (Map.Entry<String, String> t : tags.entrySet()) {
                    Map<String, Object> tag = new LinkedHashMap<String, Object>();
                    tag.put("id", t.getKey());
                    tag.put("name", t.getValue());
                    all.add(tag);
                }
            }
            return c.page(all);
        });
        api.on("/advertising/get_ad_list", c -> {
            Store.Account me = c.caller();
            List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
            if ("recommend_user".equals(c.get("ad_position_sign")) || "search_recommend_user".equals(c.get("ad_position_sign"))) {
                List<Store.Account> all = api.store.users();
                Collections.reverse(all);
                for (Store.Account u : all) {
                    if (u != me) {
                        Map<String, Object> p = UserPaths.profile(u, me);
                        p.put("focus_state", String.valueOf(focusState(me.uid(), u.uid())));
                        users.add(p);
                    }
                }
            } else {
                users = api.area(DiscoverPaths.class).placed(c, c.get("ad_position_sign"), me);
            }
            return c.page(users);
        });
        api.on("/user/add_follow", c -> follow(c, true));
        api.on("/user/cancle_follow", c -> follow(c, false));
        api.on("/advertising/get_bg_images", c -> {
            synchronized (this) {
                return bgImages.get(c.get("position"));
            }
        });
        api.on("/rand_video/get_server_info", c -> {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            String now = LocalTime.now().toString().substring(0, 5);
            synchronized (this) {
                info.put("begin_d", randBegin);
                info.put("end_d", randEnd);
                info.put("status", now.compareTo(randBegin) >= 0 && now.compareTo(randEnd) < 0 ? "1" : "0");
            }
            return info;
        });
    }

    /** Type 1 registers the mobile with the password, type 3 binds it to the caller (ProfilePaths); any other type
     * sets a new one (confirmed) for it. */
    private Object checkCodeAndSave(ApiServer.Call c) throws ApiServer.Failure {
        if ("3".equals(c.get("type"))) {
            return api.area(ProfilePaths.class).bindMobile(c);
        }
        String mobile = c.need("mobile");
        String password = c.need("userpwd");
        Store.Account known = api.store.byMobile(mobile);
        boolean register = "1".equals(c.get("type"));
        if (register && known != null) {
            throw new ApiServer.Failure(MOBILE_TAKEN, "mobile already registered");
        } else if (!register && known == null) {
            throw new ApiServer.Failure(MOBILE_UNKNOWN, "mobile not registered");
        } else if (!register && !password.equals(c.get("con_userpwd"))) {
            throw new ApiServer.Failure(PASSWORDS_DIFFER, "passwords differ");
        } else if (!api.store.useSms(mobile, c.get("code"))) {
            throw new ApiServer.Failure(WRONG_CODE, "wrong code");
        }
        if (register) {
            api.store.register(mobile, password, mobile.substring(mobile.length() - 4), "0");
        } else {
            known.password = password;
        }
        return null;
    }

    private Object follow(ApiServer.Call c, boolean on) throws ApiServer.Failure {
        String me = c.caller().uid();
        String to = c.user("to_uid").uid();
        boolean added = false;
        synchronized (this) {
            if (on && !me.equals(to)) {
                added = follows.add(me + ">" + to);
            } else {
                follows.remove(me + ">" + to);
            }
        }
        if (added) {
            api.area(SocialPaths.class).message(to, SocialPaths.FOLLOW, c.caller(), "关注了你");
        }
        Map<String, Object> state = new LinkedHashMap<String, Object>();
        state.put("focus_state", String.valueOf(focusState(me, to)));
        return state;
    }

    public synchronized boolean follows(String from, String to) {
        return follows.contains(from + ">" + to);
    }

    /** As the app's WithFousButton reads it: 1 following, 2 followed by, 3 neither, 4 both, 5 oneself. */
    public synchronized int focusState(String from, String to) {
        if (from.equals(to)) {
            return 5;
        }
        boolean out = follows(from, to), in = follows(to, from);
        return out && in ? 4 : out ? 1 : in ? 2 : 3;
    }
}
