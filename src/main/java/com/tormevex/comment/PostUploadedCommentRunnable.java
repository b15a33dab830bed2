/*
 * Posted to the main handler once an upload finishes; it hands the comment, which now holds the
 * uploaded addresses, to the activity's postComment.
 */
package com.tormevex.comment;

class PostUploadedCommentRunnable implements Runnable {
    final UploadCommentRunnable uploadTask;
    private final Comment comment;

    PostUploadedCommentRunnable(UploadCommentRunnable uploadCommentRunnable, Comment comment) {
        uploadTask = uploadCommentRunnable;
        this.comment = comment;
    }

    public void run() {
        uploadTask.activity.postComment(comment);
    }
}
