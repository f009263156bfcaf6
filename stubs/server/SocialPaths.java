// Part of the stand-in API server (see ApiServer): the social paths. Friends (the chat side's rosters: contacts
// with subscription both), user search, follow state and the follow and fans lists (the follows AccountPaths
// keeps), a profile's counts, albums and videos by user, message categories and lists (follow notices, system
// messages), reports and the daily check-in.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocialPaths {
    /** A report sent without a reason. */
    public static final int EMPTY_REPORT = 1201;
    /** A second check-in on the same day. */
    public static final int CHECKED_IN_TODAY = 1202;
    /** Message types as the app's MyMessageAdapter reads them. */
    public static final String INVITATION = "1", FOLLOW = "2", SYSTEM = "9";

    private final ApiServer api;
    private final Map<String, List<Map<String, Object>>> albums = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, List<Map<String, Object>>> videos = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, List<Map<String, Object>>> messages = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, String> checkins = new HashMap<String, String>();
    /** Reports as sent: login_uid, type, report_id, report_type, content. */
    public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

    public SocialPaths(final ApiServer api) {
        this.api = api;
        api.on("/rand_video/get_user_friends", c -> {
            Store.Account me = c.caller();
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (String uid : api.chat.friends(me.uid())) {
                Store.Account u = api.store.user(uid);
                if (u != null) {
                    all.add(profile(u, me));
                }
            }
            return new ApiServer.WithFields(c.page(all), "friend_count", all.size());
        });
        api.on("/rand_video/delete_user_friends", c -> {
            api.chat.removeFriends(c.caller().uid(), c.user("uid").uid());
            return null;
        });
        api.on("/anchor/search", c -> {
            Store.Account me = c.caller();
            String text = c.need("text").toLowerCase();
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Store.Account u : api.store.users()) {
                String nick = u.str("nick");
                if (text.equals(u.uid()) || nick != null && nick.toLowerCase().contains(text)) {
                    found.add(profile(u, me));
                }
            }
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("result", c.page(found));
            return result;
        });
        api.on("/user/focus_state", c -> {
            Map<String, Object> state = new LinkedHashMap<String, Object>();
            state.put("focus_state", String.valueOf(follows().focusState(c.caller().uid(), c.user("to_uid").uid())));
            return state;
        });
        api.on("/user/follow_list", c -> followList(c, true));
        api.on("/user/fansi_list", c -> followList(c, false));
        api.on("/user/album_list", c -> page(c, albums, c.user("uid").uid()));
        api.on("/video/vlist", c -> page(c, videos, c.user("uid").uid()));
        api.on("/user/message_type", c -> {
            String uid = c.caller().uid();
            Map<String, Object> types = new LinkedHashMap<String, Object>();
            types.put("focuse", latest(uid, FOLLOW));
            types.put("system", latest(uid, SYSTEM));
            types.put("invitation", latest(uid, INVITATION));
            return types;
        });
        api.on("/user/get_user_message_list", this::messageList);
        api.on("/report/add_report", c -> {
            Map<String, String> report = new LinkedHashMap<String, String>();
            report.put("login_uid", c.caller().uid());
            for (String f : new String[]{"type", "report_id", "report_type"}) {
                report.put(f, c.need(f));
            }
            String content = c.get("content");
            if (content == null || content.trim().isEmpty()) {
                throw new ApiServer.Failure(EMPTY_REPORT, "no reason given");
            }
            report.put("content", content);
            synchronized (this) {
                reports.add(report);
            }
            return null;
        });
        api.on("/user/user_checkin", c -> {
            String uid = c.caller().uid();
            synchronized (this) {
                if (checkedIn(uid)) {
                    throw new ApiServer.Failure(CHECKED_IN_TODAY, "already checked in today");
                }
                checkins.put(uid, LocalDate.now().toString());
            }
            Map<String, Object> tip = new LinkedHashMap<String, Object>();
            tip.put("tip", "签到成功");
            return tip;
        });
    }

    private AccountPaths follows() {
        return api.area(AccountPaths.class);
    }

    /** The user as the app's User parses it, with the counts and, for a viewer, the follow state. */
    public Map<String, Object> profile(Store.Account a, Store.Account viewer) {
        Map<String, Object> p = UserPaths.profile(a, viewer);
        int fans = 0, following = 0;
        for (Store.Account u : api.store.users()) {
            fans += follows().follows(u.uid(), a.uid()) ? 1 : 0;
            following += follows().follows(a.uid(), u.uid()) ? 1 : 0;
        }
        p.put("f_count", String.valueOf(fans));
        p.put("w_count", String.valueOf(following));
        synchronized (this) {
            p.put("a_count", String.valueOf(list(albums, a.uid()).size()));
            p.put("v_count", String.valueOf(list(videos, a.uid()).size()));
            p.put("checkin_state", checkedIn(a.uid()) ? "1" : "0");
        }
        if (viewer != null) {
            p.put("focus_state", String.valueOf(follows().focusState(viewer.uid(), a.uid())));
        }
        return p;
    }

    private Object followList(ApiServer.Call c, boolean following) throws ApiServer.Failure {
        Store.Account me = c.caller();
        String uid = c.user("uid").uid();
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Store.Account u : api.store.users()) {
            if (following ? follows().follows(uid, u.uid()) : follows().follows(u.uid(), uid)) {
                all.add(profile(u, me));
            }
        }
        return c.page(all);
    }

    private synchronized Object page(ApiServer.Call c, Map<String, List<Map<String, Object>>> of, String uid) {
        List<Map<String, Object>> newest = new ArrayList<Map<String, Object>>(list(of, uid));
        Collections.reverse(newest);
        return c.page(newest);
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> of, String uid) {
        List<Map<String, Object>> l = of.get(uid);
        if (l == null) {
            of.put(uid, l = new ArrayList<Map<String, Object>>());
        }
        return l;
    }

    private boolean checkedIn(String uid) {
        return LocalDate.now().toString().equals(checkins.get(uid));
    }

    /** Takes the photo out of the user's album; false when the album holds no such photo. */
    public synchronized boolean removeAlbum(String uid, String albumId) {
        return list(albums, uid).removeIf(a -> a.get("album_id").equals(albumId));
    }

    /** Adds a photo to the user's album; returns its album_id. */
    public synchronized String addAlbum(String uid, String imageUrl) {
        Map<String, Object> album = new LinkedHashMap<String, Object>();
        album.put("album_id", api.store.nextId());
        album.put("image_url", imageUrl);
        list(albums, uid).add(album);
        return (String) album.get("album_id");
    }

    /** Adds a recorded video of the user, shaped as the app's User reads a video; returns its vid. */
    public synchronized String addVideo(String uid, String title, String imageUrl, String videoUrl) {
        Store.Account a = api.store.user(uid);
        Map<String, Object> video = new LinkedHashMap<String, Object>();
        video.put("vid", api.store.nextId());
        video.put("uid", uid);
        video.put("nick", a.get("nick"));
        video.put("head_image_url", a.get("head_image_url"));
        video.put("sex", a.get("sex"));
        video.put("title", title);
        video.put("image_url", imageUrl);
        video.put("video_url", videoUrl);
        video.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        list(videos, uid).add(video);
        return (String) video.get("vid");
    }

    /** The stored video with this vid (VideoPaths keeps its counts on it), or null. */
    public synchronized Map<String, Object> video(String vid) {
        for (List<Map<String, Object>> l : videos.values()) {
            for (Map<String, Object> v : l) {
                if (v.get("vid").equals(vid)) {
                    return v;
                }
            }
        }
        return null;
    }

    public synchronized void removeVideo(String vid) {
        for (List<Map<String, Object>> l : videos.values()) {
            l.remove(video(vid));
        }
    }

    /** A new unread message of this type to the user; from may be null (a system message). */
    public synchronized void message(String toUid, String msgType, Store.Account from, String content) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("msg_type", msgType);
        m.put("from_uid", from == null ? null : from.uid());
        m.put("from_nick", from == null ? "" : from.get("nick"));
        m.put("head_image_url", from == null ? null : from.get("head_image_url"));
        m.put("content", content);
        m.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("status", "0");
        list(messages, toUid).add(m);
    }

    /** The newest message of the type, its status 0 while any of the type is unread; null when none. */
    private synchronized Map<String, Object> latest(String uid, String type) {
        Map<String, Object> newest = null;
        boolean unread = false;
        for (Map<String, Object> m : list(messages, uid)) {
            if (type.equals(m.get("msg_type"))) {
                newest = m;
                unread |= "0".equals(m.get("status"));
            }
        }
        if (newest == null) {
            return null;
        }
        Map<String, Object> summary = new LinkedHashMap<String, Object>(newest);
        summary.put("status", unread ? "0" : "1");
        return summary;
    }

    /** A page of the type's messages, newest first, as they stood; those sent are read from then on. */
    private synchronized Object messageList(ApiServer.Call c) throws ApiServer.Failure {
        String type = c.need("msg_type");
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : list(messages, c.caller().uid())) {
            if (type.equals(m.get("msg_type"))) {
                all.add(0, m);
            }
        }
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : c.page(all)) {
            page.add(new LinkedHashMap<String, Object>(m));
            m.put("status", "1");
        }
        return page;
    }
}
