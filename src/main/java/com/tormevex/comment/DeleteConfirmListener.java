/*
 * OK action of the delete dialog that deletes the long-pressed comment, reaching the activity
 * through the long-click listener that created it.
 */
package com.tormevex.comment;

import com.tormevex.base.view.SwDialog;

class DeleteConfirmListener implements SwDialog.DialogListener {
    final MyCommentLongClickListener owner;
    private final Comment comment;

    DeleteConfirmListener(MyCommentLongClickListener owner, Comment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void handle() {
        this.owner.activity.deleteComment(comment);
    }
}
