/*
 * Toggles the upvote on a comment row. It reads the current state from CommentManager and flips
 * the icon and the text colour. It then moves the adapter's local count by one, shows the new
 * count and sends the matching upvote or downvote.
 */
package com.tormevex.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ZanClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    private final Comment comment;
    private final ImageView zanImageView;
    private final TextView zanTextView;

    ZanClickListener(CommentAdapter commentAdapter, Comment comment, ImageView zanImageView, TextView zanTextView) {
        adapter = commentAdapter;
        this.comment = comment;
        this.zanImageView = zanImageView;
        this.zanTextView = zanTextView;
    }

    public void onClick(View v) {
        // The icon and count change at once, before the request result is known; the next tap
        // toggles back only if CommentManager's isUpvoted reflects this send.
        if (CommentManager.getInstance().isUpvoted(String.valueOf(comment.getCommentId()))) {
            zanImageView.setImageResource(R.drawable.rcomment_zan_blur);
            zanTextView.setTextColor(0xffaaaaaa);
            adapter.decrementZan(comment.getCommentId());
            zanTextView.setText(adapter.getZanCountText(comment.getCommentId()));
            CommentManager.getInstance().sendDownvote(String.valueOf(comment.getCommentId()));
        } else {
            zanImageView.setImageResource(R.drawable.rcomment_zan);
            zanTextView.setTextColor(0xffbe1029);
            adapter.incrementZan(comment.getCommentId());
            zanTextView.setText(adapter.getZanCountText(comment.getCommentId()));
            CommentManager.getInstance().sendUpvote(String.valueOf(comment.getCommentId()));
        }
    }
}
