/*
 * Handles the result of loading a single comment. A non-null result becomes the activity's current
 * comment and refreshes its views; a failure only shows an error toast.
 */
package com.tormevex.comment;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

class CommentLoadListener implements HttpModuleHandleListener {
    final CommentDetailActivity activity;

    CommentLoadListener(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object tag, String error) {
        ToastUtils.show("加载数据错误");
    }

    @Override
    public void onComplete(Object tag, Object result) {
        if (result != null) {
            Comment comment = (Comment) result;
            activity.comment = comment;
            activity.refreshViews();
        }
    }
}
