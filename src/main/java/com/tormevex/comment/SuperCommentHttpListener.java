/*
 * Result handler for a send from SuperCommentActivity. Success resets the reply view, calls onSent
 * and toasts successMsg; failure only toasts failMsg, leaving the typed reply in place.
 */
package com.tormevex.comment;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

class SuperCommentHttpListener implements HttpModuleHandleListener {
    final SuperCommentActivity activity;

    SuperCommentHttpListener(SuperCommentActivity superCommentActivity) {
        activity = superCommentActivity;
    }

    public void onComplete(Object request, Object response) {
        activity.replyView.reset();
        activity.onSent();
        ToastUtils.show(activity.successMsg);
    }

    public void onFail(Object request, String response) {
        ToastUtils.show(activity.failMsg);
    }
}
