/*
 * Stand-in for the maker's API server, LazyListenDataMan's part (listen.example; the keyword search and the
 * level menus are also asked of service.example): book menus by code and group, the discovery page, keyword
 * search with paging, hot words, navigation menus, level menus and their books. Data from
 * stubs/server/data/lazylisten_*.json.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LazyListenHandlers {

    /** Books a page of the keyword search holds. */
    static final int QUERY_PAGE_SIZE = 4;

    private LazyListenHandlers() {
    }

    public static void register(final StubServer s) {
        s.on("QueryLazyListenCategoryHandler", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : s.list("lazylisten_menus.json")) {
                if (m.get("code").equals(req.get("code"))) {
                    out.add(menu(s, m));
                }
            }
            return StubServer.datas(out);
        });
        s.on("QueryLazyListenIndexHandler", req -> StubServer.datas(menus(s, "index")));
        s.on("QueryETingNovelDiscoveryHandler", req -> {
            Map<String, Object> out = StubServer.datas(menus(s, "discovery"));
            out.put("tops", s.list("lazylisten_navmenus.json"));
            return out;
        });
        s.on("QueryTingShuNewMenuHandler", req -> StubServer.datas(s.list("lazylisten_navmenus.json")));
        s.on("QueryTataMenuHotwordHandler", req -> StubServer.datas(s.list("lazylisten_hotwords.json")));
        s.on("QueryTataMenuByKeywordHandler", req -> {
            String k = req.get("k");
            if (k == null || k.trim().isEmpty()) {
                throw new IllegalArgumentException("k is required");
            }
            String key = k.trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : s.list("lazylisten_acticles.json")) {
                String text = (a.get("title") + " " + a.get("subtitle") + " " + a.get("typeName")).toLowerCase(Locale.ROOT);
                if (text.contains(key)) {
                    found.add(a);
                }
            }
            // pages are counted from 0
            return StubServer.datas(StubServer.page(found, req.getInt("page", 0) + 1, QUERY_PAGE_SIZE));
        });
        s.on("QueryTingShuLevelMenuHandler", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : s.list("lazylisten_types.json")) {
                Map<String, Object> type = new LinkedHashMap<String, Object>(t);
                type.remove("acticleIds");
                out.add(type);
            }
            return StubServer.datas(out);
        });
        s.on("QueryTingShuActicleByTypeHandler", req -> {
            for (Map<String, Object> t : s.list("lazylisten_types.json")) {
                if (t.get("code").equals(req.get("code"))) {
                    return StubServer.datas(acticles(s, (List<?>) t.get("acticleIds")));
                }
            }
            return StubServer.datas(new ArrayList<Object>());
        });
    }

    /** The menus of one group, each with its books. */
    static List<Map<String, Object>> menus(StubServer s, String group) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : s.list("lazylisten_menus.json")) {
            if (group.equals(m.get("group"))) {
                out.add(menu(s, m));
            }
        }
        return out;
    }

    /** One menu with its books. */
    static Map<String, Object> menu(StubServer s, Map<String, Object> m) {
        Map<String, Object> menu = new LinkedHashMap<String, Object>();
        menu.put("code", m.get("code"));
        menu.put("label", m.get("label"));
        menu.put("acticles", acticles(s, (List<?>) m.get("acticleIds")));
        return menu;
    }

    /** The books of the given ids, in that order. */
    static List<Map<String, Object>> acticles(StubServer s, List<?> ids) {
        Map<Long, Map<String, Object>> byId = new HashMap<Long, Map<String, Object>>();
        for (Map<String, Object> a : s.list("lazylisten_acticles.json")) {
            byId.put(((Number) a.get("id")).longValue(), a);
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object id : ids) {
            Map<String, Object> a = byId.get(((Number) id).longValue());
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }
}
