/*
 * Default QuickCommentPopup callback that ignores both submit results; it stays in place unless
 * the constructor that takes a callback replaces it.
 */
package com.tormevex.comment;

class QuickCommentEmptyCallback implements QuickCommentPopup.QuickCommentCallback {
    final QuickCommentPopup quickComment;

    QuickCommentEmptyCallback(QuickCommentPopup quickCommentPopup) {
        quickComment = quickCommentPopup;
    }

    public void onSubmitSuccess() {

    }

    public void onSubmitFailure() {

    }
}
