/*
 * Send-button handler that passes the tap to submitComment, which does the login, empty-text and
 * in-flight checks.
 */
package com.tormevex.comment;

import android.view.View;

class QuickCommentSendListener implements View.OnClickListener {
    final QuickCommentPopup quickComment;

    QuickCommentSendListener(QuickCommentPopup quickCommentPopup) {
        quickComment = quickCommentPopup;
    }

    @Override
    public void onClick(View v) {
        quickComment.submitComment();
    }
}
