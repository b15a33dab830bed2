/*
 * Reloads the user's comment list after a delete request completes, so the removal shows; a failed
 * delete is ignored and the list stays as it was.
 */
package com.tormevex.comment;

import com.tormevex.base.http.HttpModuleHandleListener;

class DeleteResultListener implements HttpModuleHandleListener {
    final MyCommentActivity activity;

    DeleteResultListener(MyCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object tag, Object result) {
        this.activity.loadComments();
    }

    @Override
    public void onFail(Object tag, String error) {

    }
}
