/*
 * Turns a detail response into a single Comment by reflecting over the map under the top-level
 * "data" key.
 */
package com.tormevex.comment;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.util.ReflectionUtil;

import java.util.HashMap;
import java.util.Map;

class CommentDetailConverter implements IHttpJsonConvert {
    final CommentManager manager;

    CommentDetailConverter(CommentManager commentManager) {
        this.manager = commentManager;
    }

    @Override
    public Object convert(String json) {
        try {
            // A missing "data" key, a value that is not a map, or a parse error ends in the catch,
            // so the caller receives null instead of a Comment.
            return ReflectionUtil.fillObjectByReflect(Comment.class, (Map) ETMan.getManager().getGson().fromJson(json, HashMap.class).get("data"));
        } catch (Exception e) {
            return null;
        }
    }
}
