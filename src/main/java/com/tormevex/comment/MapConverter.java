package com.tormevex.comment;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;

import java.util.HashMap;
import java.util.Map;

class MapConverter implements IHttpJsonConvert {
    final CommentManager manager;

    MapConverter(CommentManager commentManager) {
        this.manager = commentManager;
    }

    @Override
    public Object convert(String json) {
        Map map;
        try {
            map = (Map) ETMan.getMananger().getGson().fromJson(json, HashMap.class);
            return map;
        } catch (Exception e) {
            return new HashMap();
        }
    }
}
