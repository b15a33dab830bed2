package com.tormevex.comment;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PagedCommentConverter implements IHttpJsonConvert {
    final CommentManager manager;

    PagedCommentConverter(CommentManager commentManager) {
        this.manager = commentManager;
    }

    @Override
    public Object convert(String json) {
        try {
            List comments = ReflectionUtil.fillMapByReflect(Comment.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
            return comments;
        } catch (Exception e) {
            return new ArrayList();
        }
    }
}
