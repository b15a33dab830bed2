/*
 * Replaces ToMyCommentActivity's comments with the response in reverse order, so the last item
 * returned is shown first, then refreshes the adapter. A null response keeps the old list.
 */
package com.tormevex.comment;

import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.List;

class MyCommentHttpListener implements HttpModuleHandleListener {
    final ToMyCommentActivity activity;

    MyCommentHttpListener(ToMyCommentActivity toMyCommentActivity) {
        activity = toMyCommentActivity;
    }

    public void onComplete(Object request, Object response) {
        List<Comment> comments = (List<Comment>) response;
        if (comments != null) {
            activity.comments.clear();
            for (int i = comments.size() - 1; i >= 0; i--) {
                activity.comments.add(comments.get(i));
            }
            activity.adapter.notifyDataSetChanged();
        }

        // The refresh spinner stops after success or a null response; onFail also stops it and
        // ignores any exception that call throws.
        activity.swipeRefresh.setRefreshing(false);
    }

    public void onFail(Object request, String response) {
        try {
            activity.swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
        }

    }
}
