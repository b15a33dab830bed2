/*
 * Opens the target of the tapped comment, using the activity's source rather than the comment's.
 * pos is used as the index with no offset. A null entry is skipped, and a NumberFormatException
 * from GlobalHelper.open is swallowed.
 */
package com.tormevex.comment;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.ebase.basic.GlobalHelper;

class ToMyCommentItemClickListener implements AdapterView.OnItemClickListener {
    final ToMyCommentActivity activity;

    ToMyCommentItemClickListener(ToMyCommentActivity toMyCommentActivity) {
        activity = toMyCommentActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long lo) {
        Comment comment = activity.comments.get(pos);
        if (comment == null) {
            return;
        }
        try {
            GlobalHelper.open(comment.getTargetId(), activity.source, activity);
        } catch (NumberFormatException e) {
        }
    }
}
