// Part of the stand-in API server (see ApiServer): the user paths of the login path. Login by mobile and password
// (type 1) or by a third-party identity (type 2, the account made on its first login or the one it is bound to;
// with mi_uid it binds instead, see ProfilePaths), profiles, the chat account that ChatServer accepts, the
// error-log upload, and the default avatar (a grey placeholder) of users who have set none.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserPaths {
    private final ApiServer api;
    /** Uploaded error logs by the uid they name (null: sent by no one signed in). */
    private final Map<String, List<byte[]>> errorLogs = new LinkedHashMap<String, List<byte[]>>();

    public UserPaths(final ApiServer api) {
        this.api = api;
        api.store.putFile("default_avatar.png", Placeholders.png(0x9E9E9E));
        api.store.defaultAvatar = api.url() + "/qiniu.files/default_avatar.png";
        api.on("/user/login", this::login);
        api.on("/user/detail_info", c -> {
            Map<String, Object> p = api.area(SocialPaths.class).profile(c.user("uid"), c.caller());
            p.put("is_friend", api.chat.isFriend(c.caller().uid(), c.get("uid")) ? 1 : 0);
            return p;
        });
        api.on("/user/simple_info", c -> profile(c.user("uid"), null));
        api.on("/user/get_xmpp_info", this::xmppInfo);
        api.on("/user/save_user_error_file_log", c -> {
            ApiServer.Upload log = c.files.get("file");
            if (log == null) {
                throw new ApiServer.Failure(ApiServer.BAD_PARAM, "missing file");
            }
            errorLogs(c.get("uid")).add(log.data);
            return null;
        });
    }

    private Object login(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account a;
        if ("2".equals(c.get("type")) && c.get("mi_uid") != null) {
            return api.area(ProfilePaths.class).bindAccount(c);
        } else if ("2".equals(c.get("type"))) {
            String openid = c.need("openid") + "@" + c.need("sso_type");
            a = api.area(ProfilePaths.class).boundTo(openid);
            for (Store.Account u : api.store.users()) {
                if (openid.equals(u.get("openid"))) {
                    a = u;
                }
            }
            if (a == null) {
                a = api.store.register(null, null, c.get("nick"), c.get("sex"));
                a.put("openid", openid);
                a.put("sso_type", c.get("sso_type"));
                a.put("bind_" + c.get("sso_type"), "1");
                if (c.get("head_image_url") != null && !c.get("head_image_url").isEmpty()) {
                    a.put("head_image_url", c.get("head_image_url"));
                }
            }
        } else {
            a = api.store.byMobile(c.need("mobile"));
            if (a == null || a.password == null || !a.password.equals(c.get("userpwd"))) {
                throw new ApiServer.Failure(ApiServer.WRONG_LOGIN, "wrong mobile or password");
            }
        }
        a.put("first_login", a.containsKey("first_login") ? "0" : "1");
        a.put("umeng_device_token", c.get("umeng_device_token"));
        api.store.signIn(a.uid());
        return profile(a, a);
    }

    /** The user as the app's User parses it; the mobile number only to the user itself. */
    static Map<String, Object> profile(Store.Account a, Store.Account viewer) {
        Map<String, Object> p = new LinkedHashMap<String, Object>(a);
        p.remove("openid");
        p.remove("umeng_device_token");
        p.put("money", String.valueOf(WalletPaths.money(a)));
        if (viewer != a) {
            p.remove("mobile");
        }
        return p;
    }

    private Object xmppInfo(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account a = c.caller();
        api.chat.addAccount(a.uid(), a.chatPassword);
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("uid", a.uid());
        user.put("username", a.uid());
        user.put("nick", a.get("nick"));
        user.put("headimg", a.get("head_image_url"));
        user.put("level", a.get("user_level_name"));
        user.put("sex", a.get("sex"));
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("user", user);
        info.put("xmpp_domain", ChatServer.DOMAIN);
        info.put("xmpp_server", c.host());
        info.put("xmpp_port", api.chat.port());
        info.put("xmpp_room_domain", ChatServer.ROOM_DOMAIN);
        info.put("xmpp_live_chat_id", a.uid());
        info.put("xmpp_username", a.uid());
        info.put("xmpp_password", a.chatPassword);
        info.put("xmpp_nick", a.get("nick"));
        return info;
    }

    /** The error logs sent for this uid (null: without one), oldest first. */
    public synchronized List<byte[]> errorLogs(String uid) {
        List<byte[]> logs = errorLogs.get(uid);
        if (logs == null) {
            errorLogs.put(uid, logs = new ArrayList<byte[]>());
        }
        return logs;
    }
}
