// Part of the stand-in API server (see ApiServer): the gift catalogue (gifts as the app's model Gift parses them),
// listed page by page by /gift/glist.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GiftPaths {
    private final ApiServer api;
    private final List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();

    public GiftPaths(final ApiServer api) {
        this.api = api;
        addGift("玫瑰", 1);
        addGift("棒棒糖", 10);
        addGift("跑车", 100);
        api.on("/gift/glist", c -> {
            synchronized (this) {
                return new ArrayList<Map<String, Object>>(c.page(gifts));
            }
        });
    }

    /** Adds a gift costing price coins; its image is /qiniu.files/gift_<gid>.png. */
    public synchronized Map<String, Object> addGift(String name, int price) {
        Map<String, Object> g = new LinkedHashMap<String, Object>();
        String gid = String.valueOf(gifts.size() + 1);
        g.put("gid", gid);
        g.put("name", name);
        g.put("image", api.url() + "/qiniu.files/gift_" + gid + ".png");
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
