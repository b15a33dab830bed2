/*
 * Passes the response body through unchanged, leaving the parsing of comment stats to the
 * listener.
 */
package com.tormevex.comment;

import com.tormevex.base.http.IHttpJsonConvert;

class RawStringConverter implements IHttpJsonConvert {
    final CommentManager manager;

    RawStringConverter(CommentManager commentManager) {
        this.manager = commentManager;
    }

    @Override
    public Object convert(String json) {
        return json;
    }
}
