/*
 * Forwards an item tap to the activity's main handler as message 10, carrying position minus one
 * as its object; a tap at position 3 sends 2.
 */
package com.tormevex.comment;

import android.view.View;
import android.widget.AdapterView;

class CommentListItemClickListener implements AdapterView.OnItemClickListener {
    final CommentActivity activity;

    CommentListItemClickListener(CommentActivity commentActivity) {
        activity = commentActivity;
    }

    public void onItemClick(AdapterView<?> parent, final View view,
                            final int position, final long id) {
        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(10, position - 1));
    }
}
