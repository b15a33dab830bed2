/*
 * Click handler that asks the detail activity to share its current comment, passing that comment's
 * target id, its source and the activity itself.
 */
package com.tormevex.comment;

import android.view.View;

class CommentActionClickListener implements View.OnClickListener {
    final CommentDetailActivity activity;

    CommentActionClickListener(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showShare(activity.comment.getTargetId(), activity.comment.getSource(), activity);
    }
}
