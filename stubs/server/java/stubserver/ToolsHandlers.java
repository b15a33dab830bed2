/*
 * Stand-in for the maker's API server, TataDataMan's part (listen.example): the book menus of one tab, the
 * entries of one collection (listen articles, each pointing at its article), and view stats, answered ok.
 * Data from stubs/server/data/tools_*.json, with the menus and books of lazylisten_*.json and the articles of
 * listen_acticles.json.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ToolsHandlers {

    private ToolsHandlers() {
    }

    public static void register(final StubServer s) {
        s.on("QueryTingShuIndexByTabHandler", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> tab : s.list("tools_tabs.json")) {
                if (tab.get("tab").equals(req.get("type"))) {
                    for (Object code : (List<?>) tab.get("menus")) {
                        for (Map<String, Object> m : s.list("lazylisten_menus.json")) {
                            if (code.equals(m.get("code"))) {
                                out.add(LazyListenHandlers.menu(s, m));
                            }
                        }
                    }
                }
            }
            return StubServer.datas(out);
        });
        s.on("QueryTataActicleByIdHandler", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : s.list("tools_collections.json")) {
                if (String.valueOf(((Number) c.get("id")).longValue()).equals(req.get("id"))) {
                    for (Object id : (List<?>) c.get("acticleIds")) {
                        Map<String, Object> a = listenActicle(s, ((Number) id).longValue());
                        if (a != null) {
                            out.add(entry(a));
                        }
                    }
                }
            }
            return StubServer.datas(out);
        });
        s.on("TransferStatHandler", req -> {
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("result", "ok");
            return answer;
        });
    }

    private static Map<String, Object> listenActicle(StubServer s, long id) {
        for (Map<String, Object> a : s.list("listen_acticles.json")) {
            if (((Number) a.get("id")).longValue() == id) {
                return a;
            }
        }
        return null;
    }

    /** A collection entry for a listen article: its fields, with the article itself as the target. */
    private static Map<String, Object> entry(Map<String, Object> a) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("id", a.get("id"));
        e.put("title", a.get("title"));
        e.put("subtitle", a.get("typeName"));
        e.put("type", "listen");
        e.put("typeName", a.get("typeName"));
        e.put("imgUrl", a.get("imgUrl"));
        e.put("viewTimes", a.get("downloadCount"));
        e.put("target", a);
        return e;
    }
}
