/*
 * Receives the result of a quick-comment insert: it clears the popup's sending flag so the user
 * can send again, shows a toast, and notifies the popup's callback if one is set.
 */
package com.tormevex.comment;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

class QuickCommentHttpListener implements HttpModuleHandleListener {
    final QuickCommentPopup quickComment;

    QuickCommentHttpListener(QuickCommentPopup quickCommentPopup) {
        quickComment = quickCommentPopup;
    }

    @Override
    public void onFail(Object request, String response) {
        ToastUtils.show("点评失败，请检查网络");
        quickComment.sending = false;
        if (quickComment.callback != null) {
            quickComment.callback.onSubmitFailure();
        }
    }

    @Override
    public void onComplete(Object request, java.lang.Object response) {
        ToastUtils.show("点评成功");

        // Only success closes the popup; on failure it stays open with the typed text, so the user
        // can retry.
        quickComment.popupWindow.dismiss();
        quickComment.sending = false;
        if (quickComment.callback != null) {
            quickComment.callback.onSubmitSuccess();
        }
    }

}
