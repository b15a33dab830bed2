/*
 * Sends one stat event per call: the extras, event and value go into one parameter map posted to
 * the stat server, with no listener, and the converter returns the answer as raw text.
 */
package com.tormevex.stat.graph;

import android.content.Context;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;
import java.util.Map;

/** Reports page and item events (event name, value, extra fields) to the stat server. */
public class StatGraph extends SuperDataMan {

    private static final String STAT_URL = "http://stat.service.example/statapi/api.s?h=PageStatHandler";

    /**
     * A single shared instance lets the static entry point use the inherited handle.
     */
    private static final StatGraph graph = new StatGraph();

    public static void doPageStat(Context context, String event, String value, Map<String, String> extras) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The extras are added first, so event and value replace any extras with the same keys.
        if (extras != null) {
            params.putAll(extras);
        }
        params.put("event", event);
        // A null value is sent as an empty string.
        params.put("value", value == null ? "" : value);
        // No listener is passed, so callers get nothing back from the request.
        graph.handle(STAT_URL, params, (HttpModuleHandleListener) null, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return json;
            }
        });
    }
}
