/*
 * Long-click handler for comment rows that does nothing and returns false, leaving the event to
 * other handlers.
 */
package com.tormevex.comment;

import android.view.View;

class CommentLongClickListener implements View.OnLongClickListener {
    final CommentAdapter adapter;

    CommentLongClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public boolean onLongClick(final View view) {
        return false;
    }
}
