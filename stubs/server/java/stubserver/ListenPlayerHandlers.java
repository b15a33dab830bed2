/*
 * Stand-in for the maker's API server, the listen player's part (listen.example): the listen menus of a category,
 * the articles of a menu, one article by id, and the mp3 files of those articles. Data from stubs/server/data/listen_*.json;
 * the articles of the daily BBC list (bbc_daily.json) are found by menu and id as well.
 */
package stubserver;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ListenPlayerHandlers {

    private ListenPlayerHandlers() {
    }

    public static void register(final StubServer s) {
        s.on("QueryListenMenuHandler", req -> StubServer.datas(match(s.list("listen_menus.json"), "category", req.get("category"))));
        s.on("QueryListenActicleByMenuHandler", req -> StubServer.datas(match(articles(s), "menuId", req.get("menuId"))));
        s.on("QueryListenActicleByIdHandler", req -> StubServer.datas(match(articles(s), "id", req.get("id"))));
        for (Map<String, Object> a : articles(s)) {
            if (a.get("mp3path") != null) {
                s.onPath(URI.create((String) a.get("mp3path")).getPath(), req -> audio(req.path));
            }
        }
    }

    private static List<Map<String, Object>> articles(StubServer s) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(s.list("listen_acticles.json"));
        all.addAll(s.list("bbc_daily.json"));
        return all;
    }

    /** The items whose field equals value; numbers compare by their integer value. */
    static List<Map<String, Object>> match(List<Map<String, Object>> items, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : items) {
            Object v = item.get(field);
            String text = v instanceof Number ? String.valueOf(((Number) v).longValue()) : String.valueOf(v);
            if (value != null && text.equals(value)) {
                out.add(item);
            }
        }
        return out;
    }

    /** A few KB of bytes that differ per file, standing in for its audio. */
    static byte[] audio(String path) {
        byte[] seed = ("ID3" + path).getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[4096 + seed.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = seed[i % seed.length];
        }
        return out;
    }
}
