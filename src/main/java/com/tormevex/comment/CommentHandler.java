package com.tormevex.comment;

import android.os.Handler;
import android.os.Message;

/**
 * Message 10 puts the activity into reply mode for the row whose index is carried in msg.obj.
 */
class CommentHandler extends Handler {

    CommentHandler(CommentActivity activity) {
        super();
        this.activity = activity;
    }

    final CommentActivity activity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj holds the index of the comment to reply to
        // An index outside comments (the header row gives -1) starts no reply.
        if (msg.what == 10 && (Integer) msg.obj >= 0 && (Integer) msg.obj < activity.comments.size()) {
            activity.isReplying = true;

            activity.selectedIndex = (Integer) msg.obj;
            Comment comment = activity.comments.get(activity.selectedIndex);
            String nickName = comment.getNickName();
            activity.replyView.setText("回复" + nickName + " : ");
            activity.replyView.showReplyInput();
        }
    }
}
