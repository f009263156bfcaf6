// Part of the stand-in API server (see ApiServer): the goddess pages. Photos of anchors and stories are added by the
// operator (addPhoto, addStory); /goddess/index pages the photos newest first with their likes (the app likes a
// photo with /up/add type 7 on the circle side, CirclePaths), /goddess/news_list the stories newest first with their
// comment counts (comments type 6) and the address of the story's own page, /goddess/page/<id>, a small HTML page of
// the story; /goddess/news_detail gives one story. Each detail or page served counts as a click.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoddessPaths {
    /** A story id that names no story. */
    public static final int NO_STORY = 1601;
    /** The like and comment types the app uses for a goddess photo and for a story. */
    static final String PHOTO_TYPE = "7", STORY_TYPE = "6";

    private final ApiServer api;
    private final List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> stories = new ArrayList<Map<String, Object>>();

    public GoddessPaths(final ApiServer api) {
        this.api = api;
        api.on("/goddess/index", c -> {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            synchronized (this) {
                for (Map<String, Object> p : photos) {
                    Map<String, Object> shown = new LinkedHashMap<String, Object>(p);
                    shown.put("up_count", String.valueOf(circle().ups(PHOTO_TYPE, (String) p.get("id"))));
                    all.add(0, shown);
                }
            }
            return c.page(all);
        });
        api.on("/goddess/news_list", c -> {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            synchronized (this) {
                for (Map<String, Object> s : stories) {
                    Map<String, Object> shown = shown(s);
                    shown.remove("content");
                    shown.put("url", "http://" + c.hostPort() + "/goddess/page/" + s.get("id"));
                    all.add(0, shown);
                }
            }
            return c.page(all);
        });
        api.on("/goddess/news_detail", c -> {
            Map<String, Object> s = clicked(c.need("id"));
            if (s == null) {
                throw new ApiServer.Failure(NO_STORY, "no such story");
            }
            return s;
        });
        api.raw("/goddess/page/", c -> {
            Map<String, Object> s = clicked(c.exchange.getRequestURI().getPath().substring("/goddess/page/".length()));
            String html = s == null ? "<html><body>no such story</body></html>"
                    : "<html><head><title>" + escape(s.get("title")) + "</title></head><body><h1>" + escape(s.get("title"))
                    + "</h1><p>" + escape(s.get("author")) + "</p><p>" + escape(s.get("content")) + "</p></body></html>";
            c.reply(s == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
        });
    }

    private CirclePaths circle() {
        return api.area(CirclePaths.class);
    }

    /** Adds a photo of the anchor; returns its id. */
    public synchronized String addPhoto(String anchorUid, String imageUrl) {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("id", api.store.nextId());
        p.put("anchor_id", anchorUid);
        p.put("image_url", imageUrl);
        photos.add(p);
        return (String) p.get("id");
    }

    /** Adds a story with its summary (paper), text, author and pictures; returns its id. */
    public synchronized String addStory(String title, String paper, String content, String author, String... images) {
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("id", api.store.nextId());
        s.put("title", title);
        s.put("paper", paper);
        s.put("content", content);
        s.put("author", author);
        s.put("images", new ArrayList<String>(java.util.Arrays.asList(images)));
        s.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        s.put("click_num", 0);
        stories.add(s);
        return (String) s.get("id");
    }

    /** The story as shown, its click counted; null when there is none. */
    private synchronized Map<String, Object> clicked(String id) {
        for (Map<String, Object> s : stories) {
            if (s.get("id").equals(id)) {
                s.put("click_num", (Integer) s.get("click_num") + 1);
                return shown(s);
            }
        }
        return null;
    }

    private Map<String, Object> shown(Map<String, Object> s) {
        Map<String, Object> shown = new LinkedHashMap<String, Object>(s);
        shown.put("click_num", String.valueOf(s.get("click_num")));
        shown.put("comment_count", String.valueOf(circle().comments(STORY_TYPE, (String) s.get("id")).size()));
        return shown;
    }

    private static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
