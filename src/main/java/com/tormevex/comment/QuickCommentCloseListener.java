/*
 * Close-button handler that dismisses the quick-comment popup window without sending anything
 * typed.
 */
package com.tormevex.comment;

import android.view.View;

class QuickCommentCloseListener implements View.OnClickListener {
    final QuickCommentPopup quickComment;

    QuickCommentCloseListener(QuickCommentPopup quickCommentPopup) {
        quickComment = quickCommentPopup;
    }

    @Override
    public void onClick(View v) {
        quickComment.popupWindow.dismiss();
    }
}
