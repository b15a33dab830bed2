/*
 * Opens the target of a tapped comment through the global helper, using the activity's source.
 */
package com.tormevex.comment;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.ebase.basic.GlobalHelper;

class MyCommentItemClickListener implements AdapterView.OnItemClickListener {
    final MyCommentActivity activity;

    MyCommentItemClickListener(MyCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the index into comments, so it assumes the list has no
        // header views.
        Comment comment = activity.comments.get(position);
        if (comment != null) {
            try {
                GlobalHelper.open(comment.getTargetId(), activity.source, activity);
            } catch (NumberFormatException ne) {

            }
        }
    }
}
