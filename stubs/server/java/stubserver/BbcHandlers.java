/*
 * Stand-in for the maker's API server, BbcDataMan's part (service.example): the daily BBC articles grouped by
 * day, the BBC and VOA category indexes, the radio mall grouped by category, and the VOA top menus. Data from
 * stubs/server/data/bbc_*.json. The keyword search and the level menus it shares with listen.example are in
 * LazyListenHandlers.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class BbcHandlers {

    private BbcHandlers() {
    }

    public static void register(final StubServer s) {
        s.on("QueryListenRadioBbcDailyActicleHandler", req -> StubServer.datas(daily(s.list("bbc_daily.json"))));
        s.on("QueryBbcListenCategoryIndexHandler", req -> StubServer.datas(categories(s.list("bbc_categories.json"), "bbc")));
        s.on("QueryVoaListenCategoryIndexHandler", req -> StubServer.datas(categories(s.list("bbc_categories.json"), "voa")));
        s.on("QueryBbcRadioMallHandler", req -> StubServer.datas(radios(s.list("bbc_radios.json"))));
        s.on("QueryVoaTopHandler", req -> StubServer.datas(LazyListenHandlers.menus(s, "voa")));
    }

    /** Newest first, with a header row (no menuId) that opens each day. */
    static List<Map<String, Object>> daily(List<Map<String, Object>> articles) {
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(articles);
        sorted.sort(Comparator.comparingDouble((Map<String, Object> a) -> num(a.get("createTime"))).reversed());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        String lastDay = null;
        for (Map<String, Object> a : sorted) {
            String d = day.format(new Date((long) num(a.get("createTime"))));
            if (!d.equals(lastDay)) {
                Map<String, Object> head = new LinkedHashMap<String, Object>();
                head.put("title", d);
                head.put("createTime", a.get("createTime"));
                rows.add(head);
                lastDay = d;
            }
            rows.add(a);
        }
        return rows;
    }

    /** The categories of one source, each category's items together, in the order categories first appear. */
    static List<Map<String, Object>> categories(List<Map<String, Object>> items, String source) {
        Map<Object, List<Map<String, Object>>> byCategory = new LinkedHashMap<Object, List<Map<String, Object>>>();
        for (Map<String, Object> item : items) {
            if (source.equals(item.get("source"))) {
                Map<String, Object> copy = new LinkedHashMap<String, Object>(item);
                copy.remove("source");
                byCategory.computeIfAbsent(item.get("category"), k -> new ArrayList<Map<String, Object>>()).add(copy);
            }
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (List<Map<String, Object>> group : byCategory.values()) {
            out.addAll(group);
        }
        return out;
    }

    /** Radios grouped by category, each group opened by a header radio (no category) named after it. */
    static List<Map<String, Object>> radios(List<Map<String, Object>> radios) {
        Map<Object, List<Map<String, Object>>> byCategory = new LinkedHashMap<Object, List<Map<String, Object>>>();
        for (Map<String, Object> r : radios) {
            byCategory.computeIfAbsent(r.get("category"), k -> new ArrayList<Map<String, Object>>()).add(r);
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map.Entry<Object, List<Map<String, Object>>> e : byCategory.entrySet()) {
            Map<String, Object> head = new LinkedHashMap<String, Object>();
            head.put("name", e.getKey());
            out.add(head);
            out.addAll(e.getValue());
        }
        return out;
    }

    static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : 0;
    }
}
