/*
 * Sets the message and shows CommentActivity's progress dialog. It does nothing if the dialog is
 * missing or already showing, and in that case the earlier message is kept.
 */
package com.tormevex.comment;

class ShowCommentProgressRunnable implements Runnable {
    final CommentActivity activity;
    private final String message;

    ShowCommentProgressRunnable(CommentActivity commentActivity, String message) {
        activity = commentActivity;
        this.message = message;
    }

    public void run() {
        if (activity.progressDialog == null || activity.progressDialog.isShowing()) {
            return;
        }
        activity.progressDialog.setMessage(message);
        activity.progressDialog.show();
    }
}
