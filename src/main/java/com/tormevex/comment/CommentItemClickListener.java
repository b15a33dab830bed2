/*
 * Handles a tap on a comment row by opening that comment's target through GlobalHelper, passing
 * the comment's target id and source and the adapter's context.
 */
package com.tormevex.comment;

import android.view.View;

import com.tormevex.ebase.basic.GlobalHelper;

class CommentItemClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    private final Comment comment;

    CommentItemClickListener(CommentAdapter commentAdapter, Comment comment) {
        adapter = commentAdapter;
        this.comment = comment;
    }

    public void onClick(View v) {
        GlobalHelper.open(comment.getTargetId(), comment.getSource(),
                adapter.context);
    }
}
