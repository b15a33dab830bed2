/*
 * Ignores the upvote response body and always returns "ok", so the listener gets the same value
 * whatever the server sends.
 */
package com.tormevex.comment;

import com.tormevex.base.http.IHttpJsonConvert;

class LikeResultConverter implements IHttpJsonConvert {
    final CommentManager manager;

    LikeResultConverter(CommentManager commentManager) {
        this.manager = commentManager;
    }

    @Override
    public Object convert(String json) {
        return "ok";
    }
}
