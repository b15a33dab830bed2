/*
 * Converts a JSON response into a map from each key of its "data" object to an integer count.
 */
package com.tormevex.comment;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class CommentCountConverter implements IHttpJsonConvert {
    final CommentManager source;

    CommentCountConverter(CommentManager source) {
        this.source = source;
    }

    @Override
    public Object convert(String json) {
        Map<String, Integer> result = new HashMap<String, Integer>();
        try {
            Map map = ETMan.getManager().getGson().fromJson(json, HashMap.class);
            Map data = (Map) map.get("data");
            // A response without a "data" object gives an empty map.
            if (data != null) {
                Set<Map.Entry<String, Object>> set = data.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    // Gson parses untyped JSON numbers as doubles, so each value goes through its
                    // string form and is truncated to int; e.g. 3.0 becomes 3 and 2.7 becomes 2.
                    result.put(entry.getKey(), (int) Double.parseDouble(String.valueOf(entry.getValue())));
                }
            }
        } catch (Exception ex) {
            // a malformed response leaves whatever was parsed so far
        }
        return result;
    }
}
