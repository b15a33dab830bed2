package com.tormevex.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FollowCommentZanClickListener implements View.OnClickListener {
    final FollowCommentAdapter adapter;
    private final Comment comment;
    private final ImageView zanIcon;
    private final TextView zanCount;

    FollowCommentZanClickListener(FollowCommentAdapter followCommentAdapter, Comment comment, ImageView imageView, TextView textView) {
        this.adapter = followCommentAdapter;
        this.comment = comment;
        this.zanIcon = imageView;
        this.zanCount = textView;
    }

    @Override
    public void onClick(View view) {
        if (CommentManager.getInstance().isUpvoted(String.valueOf(this.comment.getCommentId()))) {
            this.zanIcon.setImageResource(R.drawable.rcomment_zan_blur);
            this.zanCount.setTextColor(-5592406);
            this.comment.setLevel(this.comment.getLevel() - 1);
            this.zanCount.setText(this.comment.getLevel() + "");
            CommentManager.getInstance().sendDownvote(String.valueOf(this.comment.getCommentId()));
            return;
        }
        this.zanIcon.setImageResource(R.drawable.rcomment_zan);
        this.zanCount.setTextColor(-4321239);
        this.comment.setLevel(this.comment.getLevel() + 1);
        this.zanCount.setText(this.comment.getLevel() + "");
        CommentManager.getInstance().sendUpvote(String.valueOf(this.comment.getCommentId()));
    }
}
