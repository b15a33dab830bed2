/*
 * Converts a comment-list response into a two-element array: the Comment list built by reflection,
 * and the response's count field. Callers get both the page and a total from one request.
 */
package com.tormevex.comment;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class CommentCountListConverter implements IHttpJsonConvert {
    final CommentManager manager;

    CommentCountListConverter(CommentManager commentManager) {
        this.manager = commentManager;
    }

    // Returns {comments, total count}
    @Override
    public Object convert(String json) {
        int count = 0;
        List comments;
        try {
            // Any failure here, including malformed JSON, goes to the outer catch, which returns
            // an empty list with count 0.
            comments = ReflectionUtil.fillMapByReflect(Comment.class, ETMan.getManager().getGson().fromJson(json, HashMap.class));
            try {
                JSONObject response = new JSONObject(json);
                // A missing or malformed count is caught on its own, so the parsed comments are
                // kept and the count stays 0.
                count = !response.isNull("count") ? response.getInt("count") : 0;
            } catch (Exception e) {
            }
            return new Object[]{comments, count};
        } catch (Exception e2) {
            comments = new ArrayList();
            return new Object[]{comments, count};
        }
    }
}
