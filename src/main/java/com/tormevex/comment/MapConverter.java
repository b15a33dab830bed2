/*
 * Parses a response into a plain HashMap through the shared Gson instance; used for the
 * insert-comment reply.
 */
package com.tormevex.comment;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;

import java.util.HashMap;

class MapConverter implements IHttpJsonConvert {
    final CommentManager manager;

    MapConverter(CommentManager commentManager) {
        this.manager = commentManager;
    }

    @Override
    public Object convert(String json) {
        try {
            return ETMan.getManager().getGson().fromJson(json, HashMap.class);
        } catch (Exception e) {
            // JSON that makes Gson throw yields an empty map instead of an exception.
            return new HashMap();
        }
    }
}
