/*
 * Discards the downvote response body and always returns "ok", in the same way as the upvote
 * converter.
 */
package com.tormevex.comment;

import com.tormevex.base.http.IHttpJsonConvert;

class UnlikeResultConverter implements IHttpJsonConvert {
    final CommentManager manager;

    UnlikeResultConverter(CommentManager commentManager) {
        this.manager = commentManager;
    }

    @Override
    public Object convert(String json) {
        return "ok";
    }
}
