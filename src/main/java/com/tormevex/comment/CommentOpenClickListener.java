/*
 * Opens the activity's own target: it passes targetId as a string, the activity's source, and the
 * activity as context to GlobalHelper.open.
 */
package com.tormevex.comment;

import android.view.View;

import com.tormevex.ebase.basic.GlobalHelper;

class CommentOpenClickListener implements View.OnClickListener {
    final CommentActivity activity;

    CommentOpenClickListener(CommentActivity commentActivity) {
        activity = commentActivity;
    }

    public void onClick(View v) {
        GlobalHelper.open(String.valueOf(activity.targetId), activity.source, activity);
    }
}
