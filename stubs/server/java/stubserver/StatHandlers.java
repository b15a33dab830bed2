/*
 * Stand-in for the maker's API server, the stat part (stat.service.example): ad impressions and clicks
 * (MonitorDataMan.transfer) and page events (StatGraph.doPageStat) are kept in memory, in the order they came.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StatHandlers {

    /** Every reported event: its handler name ("h") and fields. */
    private static final List<Map<String, String>> EVENTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private StatHandlers() {
    }

    public static void register(StubServer s) {
        s.on("TransferMonitorHandler", StatHandlers::store);
        s.on("PageStatHandler", StatHandlers::store);
    }

    private static Object store(StubServer.Request req) {
        EVENTS.add(new LinkedHashMap<String, String>(req.params));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("result", "ok");
        answer.put("count", EVENTS.size());
        return answer;
    }
}
