/*
 * Dismisses SuperCommentActivity's progress dialog only when it exists and is showing, so a second
 * call, or one made before the dialog exists, does nothing.
 */
package com.tormevex.comment;

class HideSuperProgressRunnable implements Runnable {
    final SuperCommentActivity activity;

    HideSuperProgressRunnable(SuperCommentActivity superCommentActivity) {
        activity = superCommentActivity;
    }

    public void run() {
        if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
            return;
        }
        activity.progressDialog.dismiss();
    }
}
