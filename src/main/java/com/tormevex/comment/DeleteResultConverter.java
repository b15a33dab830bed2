package com.tormevex.comment;

import com.tormevex.base.http.IHttpJsonConvert;

class DeleteResultConverter implements IHttpJsonConvert {
    final CommentManager manager;

    DeleteResultConverter(CommentManager commentManager) {
        this.manager = commentManager;
    }

    @Override
    public Object convert(String json) {
        return "ok";
    }
}
