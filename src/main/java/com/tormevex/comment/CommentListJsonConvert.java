/*
 * Turns a JSON response into a list of Comment. ETMan's Gson parses the text into a HashMap, and
 * ReflectionUtil.fillMapByReflect builds Comment objects from it. An exception at either step is
 * swallowed, and an empty list is returned.
 */
package com.tormevex.comment;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CommentListJsonConvert implements IHttpJsonConvert {
    CommentListJsonConvert(CommentManager manager) {
        api = manager;
    }

    final CommentManager api;

    @Override
    public Object convert(String json) {
        List<Comment> list = new ArrayList<Comment>();
        try {
            list = ReflectionUtil.fillMapByReflect(Comment.class, ETMan.getManager().getGson().fromJson(json, HashMap.class));
        } catch (Exception e) {

        }
        return list;
    }
}
