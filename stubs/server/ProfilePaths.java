// Part of the stand-in API server (see ApiServer): the paths of my page and its settings. The notice setting,
// binding a phone by SMS code (type 3, reached through AccountPaths) or a third-party account (a type 2 login
// naming the signed-in user as mi_uid, reached through UserPaths), what a profile update derives (the tags'
// names, the constellation of the birthday), anchor verification (the types, applying, its state) and deleting a
// photo from the album (SocialPaths keeps albums, CirclePaths saves photos).
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfilePaths {
    /** A verification form with a field missing, or an unknown type. */
    public static final int INCOMPLETE_FORM = 1301;
    /** A verification sent while one is pending or passed. */
    public static final int ALREADY_APPLIED = 1302;
    /** The third-party account belongs to another user. */
    public static final int ACCOUNT_TAKEN = 1303;
    /** A delete of a photo that is not in the caller's album. */
    public static final int NO_SUCH_PHOTO = 1304;
    /** States of verified_anchor as the app reads them. */
    public static final String PENDING = "0", PASSED = "1", REFUSED = "2", NOT_APPLIED = "9";
    private static final String[] FORM = {"full_name", "id_card", "card_photo1", "card_photo2", "mobile", "type_id"};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] SIGN_STARTS = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};

    private final ApiServer api;
    /** Verification types: id to name, in order. */
    public final Map<String, String> authTypes = new LinkedHashMap<String, String>();
    /** Verification forms by uid, as sent (type_name in place of type_id). */
    private final Map<String, Map<String, Object>> forms = new HashMap<String, Map<String, Object>>();
    /** Bound third-party accounts ("openid@sso_type") to their users' uids. */
    private final Map<String, String> bound = new HashMap<String, String>();

    public ProfilePaths(final ApiServer api) {
        this.api = api;
        for (String t : new String[]{"主播", "模特", "歌手", "舞者", "主持人"}) {
            authTypes.put(String.valueOf(authTypes.size() + 1), t);
        }
        api.on("/user/get_notice_status", c -> {
            Map<String, Object> status = new LinkedHashMap<String, Object>();
            String notice = c.caller().str("get_notice");
            status.put("get_notice", notice == null ? "1" : notice);
            return status;
        });
        api.on("/user/get_user_type_list", c -> {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, String> t : authTypes.entrySet()) {
                Map<String, Object> type = new LinkedHashMap<String, Object>();
                type.put("id", t.getKey());
                type.put("type_name", t.getValue());
                all.add(type);
            }
            return c.page(all);
        });
        api.on("/user/del_user_album", c -> {
            String id = c.need("album_id");
            if (!api.area(SocialPaths.class).removeAlbum(c.caller().uid(), id)) {
                throw new ApiServer.Failure(NO_SUCH_PHOTO, "no such photo in the album");
            }
            api.area(CirclePaths.class).removePhoto(id);
            return null;
        });
        api.on("/user/verified", this::apply);
        api.on("/user/check_verified", c -> {
            Store.Account a = c.user("uid");
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            synchronized (this) {
                if (forms.containsKey(a.uid())) {
                    v.putAll(forms.get(a.uid()));
                }
            }
            v.put("verified_anchor", a.get("verified_anchor"));
            v.put("agreement_url", "http://" + c.hostPort() + "/notices/anchor_agreement");
            return v;
        });
    }

    private Object apply(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account me = c.caller();
        Map<String, Object> form = new LinkedHashMap<String, Object>();
        for (String f : FORM) {
            String v = c.get(f);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiServer.Failure(INCOMPLETE_FORM, "missing " + f);
            }
            form.put(f, v);
        }
        String type = authTypes.get(c.get("type_id"));
        if (type == null) {
            throw new ApiServer.Failure(INCOMPLETE_FORM, "no such type");
        }
        form.remove("type_id");
        form.put("type_name", type);
        form.put("zp_url", c.get("zp_url"));
        form.put("bk_url", c.get("bk_url"));
        synchronized (api.store) {
            if (PENDING.equals(me.get("verified_anchor")) || PASSED.equals(me.get("verified_anchor"))) {
                throw new ApiServer.Failure(ALREADY_APPLIED, "already applied");
            }
            me.put("verified_anchor", PENDING);
        }
        synchronized (this) {
            forms.put(me.uid(), form);
        }
        return null;
    }

    /** The reviewer's decision on a pending application. */
    public void review(String uid, boolean pass) {
        synchronized (api.store) {
            api.store.user(uid).put("verified_anchor", pass ? PASSED : REFUSED);
        }
    }

    /** /send_sms/check_code_and_save of type 3: the code sent to a mobile no one has binds it to the caller. */
    public Object bindMobile(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account me = c.caller();
        String mobile = c.need("mobile");
        synchronized (api.store) {
            if (api.store.byMobile(mobile) != null) {
                throw new ApiServer.Failure(AccountPaths.MOBILE_TAKEN, "mobile already registered");
            } else if (!api.store.useSms(mobile, c.get("code"))) {
                throw new ApiServer.Failure(AccountPaths.WRONG_CODE, "wrong code");
            }
            me.put("mobile", mobile);
        }
        return null;
    }

    /** /user/login of type 2 with mi_uid: binds the third-party account to the caller, who is that user. */
    public Object bindAccount(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account me = c.caller();
        if (!me.uid().equals(c.get("mi_uid"))) {
            throw new ApiServer.Failure(ApiServer.BAD_PARAM, "mi_uid is not the caller");
        }
        String sso = c.need("sso_type");
        String openid = c.need("openid") + "@" + sso;
        Store.Account owner = boundTo(openid);
        for (Store.Account u : api.store.users()) {
            owner = owner == null && openid.equals(u.get("openid")) ? u : owner;
        }
        if (owner != null && owner != me) {
            throw new ApiServer.Failure(ACCOUNT_TAKEN, "the account belongs to another user");
        }
        synchronized (this) {
            bound.put(openid, me.uid());
        }
        me.put("bind_" + sso, "1");
        return UserPaths.profile(me, me);
    }

    /** The user a third-party account ("openid@sso_type") is bound to, or null. */
    public synchronized Store.Account boundTo(String openid) {
        return api.store.user(bound.get(openid));
    }

    /** After a profile update: the names of the tags ("[id,id]") and the constellation of the birthday (seconds). */
    public void derive(Store.Account a) {
        AccountPaths tags = api.area(AccountPaths.class);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String tag = a.str("tag");
        for (String id : tag == null ? new String[0] : tag.replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (tags.tags.containsKey(id)) {
                Map<String, Object> t = new LinkedHashMap<String, Object>();
                t.put("id", id);
                t.put("name", tags.tags.get(id));
                list.add(t);
            }
        }
        a.put("tag_list", list);
        try {
            LocalDate day = Instant.ofEpochSecond(Long.parseLong(a.str("birthday"))).atZone(ZoneId.systemDefault()).toLocalDate();
            int m = day.getMonthValue();
            a.put("cxname", SIGNS[day.getDayOfMonth() < SIGN_STARTS[m - 1] ? m - 1 : m]);
        } catch (NumberFormatException noBirthday) {
            a.remove("cxname");
        }
    }
}
