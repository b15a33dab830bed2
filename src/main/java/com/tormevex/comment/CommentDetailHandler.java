/*
 * Handler for the detail activity that handles reply messages (what 10). It records the chosen
 * comment index, marks the activity as replying, and opens the reply input prefilled with the
 * reply prefix and that comment's nickname.
 */
package com.tormevex.comment;

import android.os.Handler;
import android.os.Message;

class CommentDetailHandler extends Handler {
    final CommentDetailActivity activity;

    CommentDetailHandler(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // message 10: reply to the comment at the index in msg.obj
        if (msg.what == 10) {
            activity.replying = true;
            activity.replyIndex = (Integer) msg.obj;
            // The replying flag and index are set before this bounds check, so an out-of-range
            // index leaves them set while no input opens.
            if (activity.replyIndex < activity.comments.size() && activity.replyIndex >= 0) {
                Comment comment = activity.comments.get(activity.replyIndex);
                String nickName = comment.getNickName();
                activity.replyView.setText("回复" + nickName + " : ");
                activity.replyView.showReplyInput();
            }
        }
    }
}
