// Part of the stand-in API server (see ApiServer): the play circle and recorded videos. A post is a photo saved with
// /upload/save_album_data (item_type 2, album_id) or a video saved with /upload/save_video_data (item_type 3, vid),
// each once its file is uploaded (UploadPaths), and each also in its author's album or videos (SocialPaths). The
// circle feed (/relation/get_dynamic_lists) lists them with their author, newest comments and likers. Comments
// (/comment/*) and likes (/up/add) are kept for any (type, top_id) the app names. /video/get_list lists the videos,
// by event or category: events are categories, so a video saved for an event (activity_id) is listed under it as
// under its own cate_id. The hot activities (/hot_activity) are settings, grouped by their dates.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CirclePaths {
    /** A comment with no text. */
    public static final int EMPTY_COMMENT = 1401;
    /** A second like of the same thing by the same user. */
    public static final int LIKED_ALREADY = 1402;
    /** A save of a file that was never uploaded. */
    public static final int NOT_UPLOADED = 1403;
    /** A video key saved before (UploadTaskThread counts it as saved). */
    public static final int SAVED_ALREADY = 10034;

    private final ApiServer api;
    /** Photos and videos in the order they were saved. */
    private final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
    /** By "type:top_id": comments oldest first, and the uids that liked, in order. */
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, Set<String>> ups = new HashMap<String, Set<String>>();
    /** Hot activities as the app's HotActivity reads them; start_date and end_date in seconds. */
    public final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();

    public CirclePaths(final ApiServer api) {
        this.api = api;
        api.on("/upload/save_album_data", c -> {
            Map<String, Object> p = post(c, "2");
            Map<String, Object> album = new LinkedHashMap<String, Object>();
            album.put("album_id", p.get("album_id"));
            album.put("image_url", p.get("album_url"));
            return album;
        });
        api.on("/upload/save_video_data", this::saveVideo);
        api.on("/relation/get_dynamic_lists", c -> {
            c.caller();
            return list(c, null, c.num("comment_limit", 0));
        });
        api.on("/video/get_list", c -> list(c, "3", 0));
        api.on("/comment/get_comment_list", this::commentList);
        api.on("/comment/add", this::addComment);
        api.on("/up/add", c -> {
            String uid = c.caller().uid();
            String key = c.need("type") + ":" + c.need("top_id");
            Map<String, Object> up = new LinkedHashMap<String, Object>();
            synchronized (this) {
                if (!ups(key).add(uid)) {
                    throw new ApiServer.Failure(LIKED_ALREADY, "liked already");
                }
                up.put("up_count", String.valueOf(ups(key).size()));
            }
            return up;
        });
        api.on("/hot_activity", c -> {
            long now = System.currentTimeMillis() / 1000;
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
            for (String g : new String[]{"notice", "started", "end"}) {
                groups.put(g, new ArrayList<Map<String, Object>>());
            }
            synchronized (this) {
                for (Map<String, Object> e : events) {
                    String group = now < (Long) e.get("start_date") ? "notice" : now <= (Long) e.get("end_date") ? "started" : "end";
                    Map<String, Object> shown = new LinkedHashMap<String, Object>(e);
                    shown.put("click_num", String.valueOf(videos(String.valueOf(e.get("id"))).size()));
                    groups.get(group).add(shown);
                }
            }
            return groups;
        });
    }

    /** Adds a hot activity running between the two times (seconds); its id names it as a video category. */
    public synchronized Map<String, Object> addEvent(String title, long startSec, long endSec, String url) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("id", api.store.nextId());
        e.put("title", title);
        e.put("start_date", startSec);
        e.put("end_date", endSec);
        e.put("imgage", api.url() + "/qiniu.files/event_" + e.get("id") + ".png");
        e.put("url", url);
        events.add(e);
        return e;
    }

    /** The videos saved under this category or event, oldest first. */
    public synchronized List<Map<String, Object>> videos(String cateId) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : posts) {
            if ("3".equals(p.get("item_type")) && (cateId.equals(p.get("cate_id")) || cateId.equals(p.get("activity_id")))) {
                found.add(p);
            }
        }
        return found;
    }

    /** Every saved video, oldest first, each as shown. */
    public synchronized List<Map<String, Object>> videos() {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : posts) {
            if ("3".equals(p.get("item_type"))) {
                found.add(shown(p, 0));
            }
        }
        return found;
    }

    /** The video with this vid as shown, or null. */
    public synchronized Map<String, Object> video(String vid) {
        for (Map<String, Object> v : videos()) {
            if (vid.equals(v.get("vid"))) {
                return v;
            }
        }
        return null;
    }

    /** How many users liked (type, top_id). */
    public synchronized int ups(String type, String topId) {
        return ups(type + ":" + topId).size();
    }

    /** The comments on (type, top_id), oldest first. */
    public synchronized List<Map<String, Object>> comments(String type, String topId) {
        List<Map<String, Object>> l = comments.get(type + ":" + topId);
        if (l == null) {
            comments.put(type + ":" + topId, l = new ArrayList<Map<String, Object>>());
        }
        return l;
    }

    private Set<String> ups(String key) {
        Set<String> s = ups.get(key);
        if (s == null) {
            ups.put(key, s = new LinkedHashSet<String>());
        }
        return s;
    }

    /** A new post of the caller's from the uploaded file the form's key names: a photo (2) or a video (3). */
    private Map<String, Object> post(ApiServer.Call c, String itemType) throws ApiServer.Failure {
        Store.Account me = c.caller();
        String key = c.need("key");
        if (api.store.file(key) == null) {
            throw new ApiServer.Failure(NOT_UPLOADED, "no file uploaded under " + key);
        }
        return post(me.uid(), itemType, key, "http://" + c.hostPort() + "/qiniu.files/" + key, c.get("title"), c.get("image_url"));
    }

    /** The post, also in the user's album or videos (SocialPaths), whose id it takes. */
    private synchronized Map<String, Object> post(String uid, String itemType, String key, String url, String title, String cover) {
        SocialPaths social = api.area(SocialPaths.class);
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("uid", uid);
        p.put("item_type", itemType);
        if ("2".equals(itemType)) {
            p.put("album_id", social.addAlbum(uid, url));
            p.put("album_url", url);
        } else {
            p.put("vid", social.addVideo(uid, title, cover, url));
            p.put("video_url", url);
        }
        p.put("key", key);
        p.put("image_url", "2".equals(itemType) ? url : cover);
        p.put("title", title);
        p.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        posts.add(p);
        return p;
    }

    /** Takes the photo post of this album_id out of the circle, as deleting it from the album does. */
    public synchronized void removePhoto(String albumId) {
        posts.removeIf(p -> "2".equals(p.get("item_type")) && albumId.equals(p.get("album_id")));
    }

    /** Adds a photo of the user's, as save_album_data does once the file is uploaded; returns its album_id. */
    public String addPhoto(String uid, String title) {
        String key = api.store.nextId() + ".png";
        return (String) post(uid, "2", key, api.url() + "/qiniu.files/" + key, title, null).get("album_id");
    }

    private Object saveVideo(ApiServer.Call c) throws ApiServer.Failure {
        String key = c.need("key");
        synchronized (this) {
            for (Map<String, Object> p : posts) {
                if ("3".equals(p.get("item_type")) && key.equals(p.get("key"))) {
                    throw new ApiServer.Failure(SAVED_ALREADY, "video saved already");
                }
            }
        }
        Map<String, Object> p = post(c, "3");
        synchronized (this) {
            for (String f : new String[]{"duration", "size", "orientation", "activity_id", "cate_id"}) {
                p.put(f, c.get(f));
            }
        }
        return shown(p, 0);
    }

    /** A page of the posts of the item type (null: all), filtered and sorted as the form asks, each as shown. */
    private Object list(ApiServer.Call c, String itemType, int commentLimit) {
        String activity = c.get("activity_id"), cate = c.get("cate_id");
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        synchronized (this) {
            for (Map<String, Object> p : posts) {
                if ((itemType == null || itemType.equals(p.get("item_type")))
                        && (activity == null || activity.equals(p.get("activity_id")))
                        && (cate == null || cate.equals(p.get("cate_id")) || cate.equals(p.get("activity_id")))) {
                    all.add(shown(p, commentLimit));
                }
            }
        }
        Comparator<Map<String, Object>> order = Comparator.comparing(p -> Long.parseLong((String) p.get("add_time")));
        if (c.num("sort", 1) == 5) {
            order = Comparator.<Map<String, Object>, Integer>comparing(p -> Integer.parseInt((String) p.get("up_count"))).thenComparing(order);
        }
        // Saved in time order, so the stable sort keeps newer posts after older ones of the same second.
        Collections.sort(all, order);
        if (c.num("desc", 1) == 1) {
            Collections.reverse(all);
        }
        return c.page(all);
    }

    /** The post with its author, counts, likers and newest comments as the app's User reads them. */
    private synchronized Map<String, Object> shown(Map<String, Object> p, int commentLimit) {
        Map<String, Object> s = new LinkedHashMap<String, Object>(p);
        s.remove("key");
        Store.Account author = api.store.user((String) p.get("uid"));
        for (String f : new String[]{"nick", "head_image_url", "sex", "province", "city"}) {
            s.put(f, author.get(f));
        }
        String type = (String) p.get("item_type");
        String id = (String) p.get("2".equals(type) ? "album_id" : "vid");
        List<Map<String, Object>> said = comments(type, id);
        Set<String> liked = ups(type + ":" + id);
        s.put("comment_count", String.valueOf(said.size()));
        s.put("up_count", String.valueOf(liked.size()));
        s.put("share_count", "0");
        List<Map<String, Object>> newest = new ArrayList<Map<String, Object>>();
        for (int i = said.size() - 1; i >= 0 && newest.size() < commentLimit; i--) {
            newest.add(said.get(i));
        }
        s.put("comment_list", newest);
        List<Map<String, Object>> likers = new ArrayList<Map<String, Object>>();
        for (String uid : liked) {
            likers.add(person(api.store.user(uid)));
        }
        s.put("up_details", likers);
        return s;
    }

    private static Map<String, Object> person(Store.Account a) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String f : new String[]{"uid", "nick", "head_image_url", "sex"}) {
            m.put(f, a.get(f));
        }
        return m;
    }

    /** pid 0 (or none): every comment on the topic, replies too; else the replies to that comment. Newest first. */
    private Object commentList(ApiServer.Call c) throws ApiServer.Failure {
        c.caller();
        List<Map<String, Object>> all = comments(c.need("type"), c.need("top_id"));
        String pid = c.get("pid");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        synchronized (this) {
            for (Map<String, Object> m : all) {
                if (pid == null || "0".equals(pid) || pid.equals(m.get("pid"))) {
                    found.add(0, m);
                }
            }
        }
        return c.page(found);
    }

    private Object addComment(ApiServer.Call c) throws ApiServer.Failure {
        Store.Account me = c.caller();
        List<Map<String, Object>> on = comments(c.need("type"), c.need("top_id"));
        String content = c.get("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiServer.Failure(EMPTY_COMMENT, "no comment text");
        }
        Map<String, Object> m = person(me);
        m.put("comment_id", api.store.nextId());
        m.put("content", content);
        m.put("add_time", String.valueOf(System.currentTimeMillis()));
        String pid = c.get("pid");
        synchronized (this) {
            if (pid != null) {
                Map<String, Object> parent = null;
                for (Map<String, Object> o : on) {
                    parent = pid.equals(o.get("comment_id")) ? o : parent;
                }
                if (parent == null) {
                    throw new ApiServer.Failure(ApiServer.BAD_PARAM, "no such comment");
                }
                m.put("pid", pid);
                m.put("to_uid", parent.get("uid"));
                m.put("to_nick", parent.get("nick"));
            }
            on.add(m);
        }
        return m;
    }
}
