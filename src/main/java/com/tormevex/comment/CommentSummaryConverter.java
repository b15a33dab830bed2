/*
 * Reduces a summary response to its integer count field, returned as a decimal string.
 */
package com.tormevex.comment;

import com.tormevex.base.http.IHttpJsonConvert;

import org.json.JSONObject;

class CommentSummaryConverter implements IHttpJsonConvert {
    final CommentManager manager;

    CommentSummaryConverter(CommentManager commentManager) {
        this.manager = commentManager;
    }

    @Override
    public Object convert(String json) {
        try {
            return "" + new JSONObject(json).getInt("count");
        } catch (Exception e) {
            // A missing or non-integer count, or bad JSON, gives "0", so callers still get a
            // number string.
            return "0";
        }
    }
}
