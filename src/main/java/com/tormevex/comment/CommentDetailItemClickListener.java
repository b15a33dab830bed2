/*
 * Turns a list row click into a reply message (what 10) for the activity's handler, carrying the
 * row's index among the comments.
 */
package com.tormevex.comment;

import android.view.View;
import android.widget.AdapterView;

class CommentDetailItemClickListener implements AdapterView.OnItemClickListener {
    final CommentDetailActivity activity;

    CommentDetailItemClickListener(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views first; e.g. with one header, position 3 gives comment
        // index 2.
        int index = position - activity.commentList.getHeaderViewsCount();
        if (index != -1) {
            activity.handler.sendMessage(activity.handler.obtainMessage(10, Integer.valueOf(index)));
        }
    }
}
