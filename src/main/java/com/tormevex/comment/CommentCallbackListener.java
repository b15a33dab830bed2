/*
 * Each query sets one listener with the caller's callback, and the result goes to whichever
 * callback type matches first. A Callback gets the count wrapped in a map under key, and on
 * failure it gets false with an empty map.
 */
package com.tormevex.comment;

import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands a CommentManager query result to the callback type its caller passed: the latest
 * comments (converter result {list, count}), the comment count (converter result "N") or the
 * insert result.
 */
class CommentCallbackListener implements HttpModuleHandleListener {
    /**
     * One of the three CommentManager callback types or Callback; any other type fails the final
     * cast.
     */
    private final Object callback;
    /**
     * Map key for the Callback branch only.
     */
    private final String key;

    CommentCallbackListener(Object callback, String key) {
        this.callback = callback;
        this.key = key;
    }

    /**
     * Dispatches to the callback type; the instanceof checks run in order.
     */
    @Override
    public void onComplete(Object tag, Object result) {
        // The list is element 0 of the result array and the count in it is not used here.
        if (callback instanceof CommentManager.CommentsCallback) {
            ((CommentManager.CommentsCallback) callback).loadSuccess((List<Comment>) ((Object[]) result)[0]);
        } else if (callback instanceof CommentManager.CommentSummaryCallback) {
            ((CommentManager.CommentSummaryCallback) callback).loadSuccess(new CommentSummary(Integer.parseInt((String) result)));
        } else if (callback instanceof Callback) {
            // parseInt throws NumberFormatException if the count is not a number.
            Map<String, CommentSummary> data = new HashMap<String, CommentSummary>();
            data.put(key, new CommentSummary(Integer.parseInt((String) result)));
            ((Callback) callback).onSuccess(true, data);
        } else {
            ((CommentManager.InsertCommentCallback) callback).loadSuccess(result);
        }
    }

    /**
     * Delivers the query error to the matching callback.
     */
    @Override
    public void onFail(Object tag, String error) {
        // Callback has no error method, so failure is reported as onSuccess(false, ...).
        if (callback instanceof CommentManager.CommentsCallback) {
            ((CommentManager.CommentsCallback) callback).loadError(error);
        } else if (callback instanceof CommentManager.CommentSummaryCallback) {
            ((CommentManager.CommentSummaryCallback) callback).loadError(error);
        } else if (callback instanceof Callback) {
            ((Callback) callback).onSuccess(false, new HashMap());
        } else {
            ((CommentManager.InsertCommentCallback) callback).loadError(error);
        }
    }
}
