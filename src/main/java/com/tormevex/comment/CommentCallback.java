/*
 * Callbacks for a reply request, given a nickname and comment id, and for an action on a whole
 * comment.
 */
package com.tormevex.comment;

public interface CommentCallback {
    void onReplyAction(String nickName, Long commentId);

    void onCommentAction(Comment comment);
}
