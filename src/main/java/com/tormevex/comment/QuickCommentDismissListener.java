/*
 * Set on the popup's whole layout, so a tap that lands on the layout itself rather than on a
 * clickable child dismisses the window.
 */
package com.tormevex.comment;

import android.view.View;

class QuickCommentDismissListener implements View.OnClickListener {
    final QuickCommentPopup quickComment;

    QuickCommentDismissListener(QuickCommentPopup quickCommentPopup) {
        quickComment = quickCommentPopup;
    }

    @Override
    public void onClick(View v) {
        quickComment.popupWindow.dismiss();
    }
}
