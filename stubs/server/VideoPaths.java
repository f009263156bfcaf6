// Part of the stand-in API server (see ApiServer): a user's recorded videos (kept by SocialPaths, listed by
// /video/vlist) played and shared: the detail (a view counts on the video's click_num; its likes and comments are
// CirclePaths', kept for any item), deleting one's own video, and share records of any item (type 1 a live anchor,
// 2 a photo, 3 a video; top_id names it).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoPaths {
    /** No such video, or not the caller's to delete. */
    public static final int NO_VIDEO = 1501;

    private final ApiServer api;
    /** Shares as sent: login_uid, type, top_id, share_type. */
    public final List<Map<String, String>> shares = new ArrayList<Map<String, String>>();

    public VideoPaths(final ApiServer api) {
        this.api = api;
        api.on("/video/detail", c -> {
            c.caller();
            String vid = c.need("vid");
            Map<String, Object> v = video(vid);
            Map<String, Object> shown;
            synchronized (this) {
                v.put("click_num", String.valueOf(num(v.get("click_num")) + 1));
                shown = new LinkedHashMap<String, Object>(v);
                shown.put("share_count", String.valueOf(shares("3", vid)));
            }
            CirclePaths circle = api.area(CirclePaths.class);
            shown.put("up_count", String.valueOf(circle.ups("3", vid)));
            shown.put("comment_count", String.valueOf(circle.comments("3", vid).size()));
            return shown;
        });
        api.on("/video/delete", c -> {
            Map<String, Object> v = video(c.need("vid"));
            if (!c.caller().uid().equals(v.get("uid"))) {
                throw new ApiServer.Failure(NO_VIDEO, "not your video");
            }
            api.area(SocialPaths.class).removeVideo(c.get("vid"));
            return null;
        });
        api.on("/share_record/add_share_msg", c -> {
            Map<String, String> share = new LinkedHashMap<String, String>();
            share.put("login_uid", c.caller().uid());
            for (String f : new String[]{"type", "top_id", "share_type"}) {
                share.put(f, c.need(f));
            }
            synchronized (this) {
                shares.add(share);
            }
            return null;
        });
    }

    private Map<String, Object> video(String vid) throws ApiServer.Failure {
        Map<String, Object> v = api.area(SocialPaths.class).video(vid);
        if (v == null) {
            throw new ApiServer.Failure(NO_VIDEO, "no such video");
        }
        return v;
    }

    /** How many times the item was shared. */
    public synchronized int shares(String type, String topId) {
        int n = 0;
        for (Map<String, String> s : shares) {
            n += s.get("type").equals(type) && s.get("top_id").equals(topId) ? 1 : 0;
        }
        return n;
    }

    private static int num(Object v) {
        try {
            return Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
