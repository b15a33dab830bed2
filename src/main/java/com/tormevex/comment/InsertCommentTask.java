/*
 * Runnable that submits a comment through CommentManager.insertComment with the given listener, so
 * the insert can be posted to whatever thread or handler runs it.
 */
package com.tormevex.comment;

import com.tormevex.base.http.HttpModuleHandleListener;

class InsertCommentTask implements Runnable {
    final CommentActivity activity;
    private final Comment comment;
    private final HttpModuleHandleListener listener;

    InsertCommentTask(CommentActivity commentActivity, Comment comment, HttpModuleHandleListener httpModuleHandleListener) {
        this.activity = commentActivity;
        this.comment = comment;
        this.listener = httpModuleHandleListener;
    }

    @Override
    public void run() {
        CommentManager.getInstance().insertComment(this.comment, this.listener);
    }
}
