/*
 * Handles the result of posting a comment. On success it records the server-assigned id, appends
 * the comment to the activity's list, refreshes the adapter, resets the reply view and shows the
 * success toast. On failure it shows the failure toast. Both paths set uploadCount back to 0.
 */
package com.tormevex.comment;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

import java.util.Map;

class CommentPostListener implements com.tormevex.base.http.HttpModuleHandleListener {
    final CommentActivity activity;
    private final Comment comment;

    CommentPostListener(CommentActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onComplete(Object request, Object response) {
        // The response is cast to a map; if commentId is missing, the local id is left as it was
        // and the comment is still added.
        Object commentId = ((Map) response).get("commentId");
        if (commentId != null) {
            this.comment.setCommentId(((Number) commentId).longValue());
        }
        this.activity.comments.add(this.comment);
        this.activity.commentAdapter.notifyDataSetChanged();
        this.activity.commentList.setSelection(130);
        this.activity.replyView.reset();
        this.activity.uploadCount = 0;
        ToastUtils.show(this.activity.successMessage);
    }

    @Override
    public void onFail(Object request, String message) {
        this.activity.uploadCount = 0;
        ToastUtils.show(this.activity.failureMessage);
    }
}
