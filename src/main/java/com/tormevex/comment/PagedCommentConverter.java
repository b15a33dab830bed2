/*
 * Converts one page of comments from queryCommentsPaged into a Comment list, using the same
 * reflection helper as the unpaged query.
 */
package com.tormevex.comment;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.HashMap;

class PagedCommentConverter implements IHttpJsonConvert {
    final CommentManager manager;

    PagedCommentConverter(CommentManager commentManager) {
        this.manager = commentManager;
    }

    @Override
    public Object convert(String json) {
        try {
            return ReflectionUtil.fillMapByReflect(Comment.class, ETMan.getManager().getGson().fromJson(json, HashMap.class));
        } catch (Exception e) {
            // A failed page becomes an empty list, which here looks the same as a page with no
            // comments.
            return new ArrayList();
        }
    }
}
