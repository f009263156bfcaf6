// Part of the stand-in API server (see ApiServer): app-wide settings. The random video chat's settings and SIP
// account (the SIP engine is the doubango stand-in: it needs a host, port and realm, and takes any account), and
// the version check (the newest version, what it brings and where its package is served).
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppPaths {
    /** Seconds a random match may take. */
    public int maxRandTime = 30;
    /** Tips shown while matching. */
    public final List<String> randTips = new ArrayList<String>();
    public int sipPort = 5060;
    /** The newest app version code; older clients are told to update. */
    public int latestVersion = 1;
    /** What the newest version brings, and the key of its package among the uploaded files (null: none to fetch). */
    public String latestChanges = "", latestApk;
    private final Map<String, String> sipPasswords = new HashMap<String, String>();

    public AppPaths(final ApiServer api) {
        randTips.add("正在为你寻找有趣的人");
        randTips.add("微笑会让对方更喜欢你");
        api.on("/config/get_config_info", c -> {
            Map<String, Object> sip = new LinkedHashMap<String, Object>();
            sip.put("host", c.host());
            sip.put("port", sipPort);
            sip.put("realm", c.host());
            sip.put("transport", "udp");
            for (String codec : new String[]{"h264bp", "h263", "h263p", "opus", "pcma", "pcmu"}) {
                sip.put(codec, 1);
            }
            sip.put("videoSize", 4);
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("max_rand_time", maxRandTime);
            info.put("rand_user_tips", ApiServer.GSON.toJson(randTips));
            info.put("rand_video_config", ApiServer.GSON.toJson(sip));
            return info;
        });
        api.on("/rand_video/get_register_info", c -> {
            String uid = c.caller().uid();
            Map<String, Object> sip = new LinkedHashMap<String, Object>();
            synchronized (this) {
                if (!sipPasswords.containsKey(uid)) {
                    sipPasswords.put(uid, api.store.digits(10));
                }
                sip.put("uid", uid);
                sip.put("rand_video_passwd", sipPasswords.get(uid));
            }
            return sip;
        });
        api.on("/version/index", c -> {
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            v.put("version_code", latestVersion);
            v.put("is_update", c.num("version_code", 0) < latestVersion ? 1 : 0);
            v.put("content", latestChanges);
            v.put("url", latestApk == null ? "" : "http://" + c.hostPort() + "/qiniu.files/" + latestApk);
            return v;
        });
    }
}
