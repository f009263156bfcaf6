// Part of the stand-in API server (see ApiServer): the gift catalogue (gifts as the app's model Gift parses them),
// listed page by page by /gift/glist, each with a placeholder icon and animation in the file store.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GiftPaths {
    private final ApiServer api;
    private final List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
    /** The placeholder art's colours, one per gift in turn: red, orange, green, blue, purple, yellow, cyan, pink. */
    private static final int[] COLOURS = {0xE53935, 0xFB8C00, 0x43A047, 0x1E88E5, 0x8E24AA, 0xFDD835, 0x00ACC1, 0xD81B60};

    public GiftPaths(final ApiServer api) {
        this.api = api;
        addGift("玫瑰", 1);
        addGift("棒棒糖", 10);
        addGift("跑车", 100);
        api.on("/gift/glist", c -> {
            synchronized (this) {
                return c.page(gifts);
            }
        });
    }

    /** Adds a gift costing price coins; its icon is /qiniu.files/gift_<gid>.png and its animation gift_<gid>.zip
     * (holding gift_<gid>.gif: the app unpacks every gift's zip into one folder), placeholders in its colour. */
    public synchronized Map<String, Object> addGift(String name, int price) {
        Map<String, Object> g = new LinkedHashMap<String, Object>();
        String gid = String.valueOf(gifts.size() + 1);
        g.put("gid", gid);
        g.put("name", name);
        int colour = COLOURS[gifts.size() % COLOURS.length];
        api.store.putFile("gift_" + gid + ".png", Placeholders.png(colour));
        api.store.putFile("gift_" + gid + ".zip", Placeholders.zip("gift_" + gid + ".gif", Placeholders.gif(colour)));
        g.put("image", api.url() + "/qiniu.files/gift_" + gid + ".png");
        g.put("gift_gif", api.url() + "/qiniu.files/gift_" + gid + ".zip");
        g.put("gif_play_time", Placeholders.GIF_MILLIS);
        g.put("price", String.valueOf(price));
        g.put("currency_type", "1");
        g.put("continuity", "1");
        g.put("continuity_max_time", "3");
        g.put("show_type", "1");
        g.put("start_play_gift_num", "1");
        g.put("play_num", 1);
        gifts.add(g);
        return g;
    }

    /** The gift with this id, or null. */
    public synchronized Map<String, Object> gift(String gid) {
        for (Map<String, Object> g : gifts) {
            if (g.get("gid").equals(gid)) {
                return g;
            }
        }
        return null;
    }
}
