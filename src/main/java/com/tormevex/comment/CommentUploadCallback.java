/*
 * Runnable posted through the activity's handler after a successful upload; it submits the comment
 * with its uploaded file paths.
 */
package com.tormevex.comment;

class CommentUploadCallback implements Runnable {
    final CommentUploadTask task;
    private final Comment comment;

    CommentUploadCallback(CommentUploadTask task, Comment comment) {
        this.task = task;
        this.comment = comment;
    }

    @Override
    public void run() {
        task.activity.postComment(comment);
    }
}
