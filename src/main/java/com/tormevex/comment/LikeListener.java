/*
 * Records a successful upvote by setting the comment's stored flag to 1 through CommentManager; a
 * failed request leaves the flag untouched.
 */
package com.tormevex.comment;

import com.tormevex.base.http.HttpModuleHandleListener;

class LikeListener implements HttpModuleHandleListener {
    final CommentManager manager;
    private final String commentId;

    LikeListener(CommentManager commentManager, String commentId) {
        this.manager = commentManager;
        this.commentId = commentId;
    }

    @Override
    public void onComplete(Object request, Object response) {
        CommentManager.getInstance().markUpvoted(this.commentId);
    }

    @Override
    public void onFail(Object request, String message) {
    }
}
