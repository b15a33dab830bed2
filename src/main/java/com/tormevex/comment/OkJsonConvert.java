/*
 * Ignores the response body and returns the string "ok" for any input.
 */
package com.tormevex.comment;

import com.tormevex.base.http.IHttpJsonConvert;

class OkJsonConvert implements IHttpJsonConvert {
    OkJsonConvert(CommentManager manager) {
        api = manager;
    }

    final CommentManager api;

    @Override
    public Object convert(String json) {
        return "ok";
    }
}
