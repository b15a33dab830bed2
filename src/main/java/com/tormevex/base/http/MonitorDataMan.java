package com.tormevex.base.http;

import java.util.HashMap;
import java.util.Map;

/** Reports ad impressions and clicks to the stat server. */
public class MonitorDataMan extends SuperDataMan {

    private static final String STAT_URL = "http://stat.service.example/statapi/api.s";

    private static MonitorDataMan dataMan;

    public static synchronized MonitorDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new MonitorDataMan();
        }
        return dataMan;
    }

    /** One event (type, e.g. "bbc-index-click") on one ad or item id. */
    public void transfer(String id, String type) {
        // The URL already has a query, so these are appended after '&'. Example:
        // ...api.s?h=TransferMonitorHandler&id=42&type=bbc-index-click, in HashMap order.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("type", type);
        // The cast picks the listener overload, because a bare null fits both. With no listener
        // the answer is dropped.
        handle(STAT_URL + "?h=TransferMonitorHandler", params, (HttpModuleHandleListener) null, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return json;
            }
        });
    }
}
