/*
 * Toggles the upvote on one comment row. It reads the stored upvote flag, flips the icon and color
 * at once, changes the comment's level by one and displays it, then sends the matching request
 * through CommentManager. The stored flag changes only when that request succeeds, so the view
 * updates before the server answers.
 */
package com.tormevex.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FollowCommentZanClickListener implements View.OnClickListener {
    final FollowCommentAdapter adapter;
    private final Comment comment;
    private final ImageView zanIcon;
    private final TextView zanCount;

    FollowCommentZanClickListener(FollowCommentAdapter followCommentAdapter, Comment comment, ImageView zanIcon, TextView zanCount) {
        this.adapter = followCommentAdapter;
        this.comment = comment;
        this.zanIcon = zanIcon;
        this.zanCount = zanCount;
    }

    @Override
    public void onClick(View view) {
        if (CommentManager.getInstance().isUpvoted(String.valueOf(this.comment.getCommentId()))) {
            this.zanIcon.setImageResource(R.drawable.rcomment_zan_blur);
            this.zanCount.setTextColor(0xffaaaaaa);
            // The count moves locally before the request is sent, for example from 7 to 6, and is
            // not reverted here if the request fails.
            this.comment.setLevel(this.comment.getLevel() - 1);
            this.zanCount.setText(this.comment.getLevel() + "");
            CommentManager.getInstance().sendDownvote(String.valueOf(this.comment.getCommentId()));
            return;
        }
        this.zanIcon.setImageResource(R.drawable.rcomment_zan);
        this.zanCount.setTextColor(0xffbe1029);
        this.comment.setLevel(this.comment.getLevel() + 1);
        this.zanCount.setText(this.comment.getLevel() + "");
        CommentManager.getInstance().sendUpvote(String.valueOf(this.comment.getCommentId()));
    }
}
