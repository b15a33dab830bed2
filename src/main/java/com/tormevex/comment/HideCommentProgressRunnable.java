/*
 * Dismisses CommentActivity's progress dialog only when it exists and is showing, so a second
 * call, or one made before the dialog exists, does nothing.
 */
package com.tormevex.comment;

class HideCommentProgressRunnable implements Runnable {
    final CommentActivity activity;

    HideCommentProgressRunnable(CommentActivity commentActivity) {
        activity = commentActivity;
    }

    public void run() {
        if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
            return;
        }
        activity.progressDialog.dismiss();
    }
}
