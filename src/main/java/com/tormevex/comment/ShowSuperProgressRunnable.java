/*
 * Sets the message and shows SuperCommentActivity's progress dialog. It does nothing if the dialog
 * is missing or already showing, and in that case the earlier message is kept.
 */
package com.tormevex.comment;

class ShowSuperProgressRunnable implements Runnable {
    final SuperCommentActivity activity;
    private final String message;

    ShowSuperProgressRunnable(SuperCommentActivity superCommentActivity, String message) {
        activity = superCommentActivity;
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
