/*
 * Handles the response to posting a comment. It stores any server-assigned id on the local
 * comment, appends the comment to the shown list, scrolls, resets the reply input and shows the
 * success message. A failure only shows the fail message.
 */
package com.tormevex.comment;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

import java.util.Map;

class CommentSubmitListener implements HttpModuleHandleListener {
    final CommentDetailActivity activity;
    private final Comment comment;

    CommentSubmitListener(CommentDetailActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onComplete(Object tag, Object data) {
        // The response must be a Map; if it has no "commentId", the comment is still added and
        // keeps its existing id.
        Object commentId = ((Map) data).get("commentId");
        if (commentId != null) {
            comment.setCommentId(((Number) commentId).longValue());
        }
        activity.comments.add(comment);
        activity.commentAdapter.notifyDataSetChanged();
        activity.commentList.setSelection(130);
        activity.replyView.reset();
        ToastUtils.show(activity.successMsg);
    }

    @Override
    public void onFail(Object tag, String error) {
        ToastUtils.show(activity.failMsg);
    }
}
