/*
 * Long press on one of the user's comments opens a dialog asking to confirm deleting it.
 */
package com.tormevex.comment;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.base.view.SwDialog;

class MyCommentLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyCommentActivity activity;

    MyCommentLongClickListener(MyCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Comment comment = activity.comments.get(position);
        if (comment != null) {
            // The dialog appears only while the activity's userId is null; otherwise a long press
            // does nothing.
            if (activity.userId == null) {
                SwDialog swDialog = new SwDialog(activity, "删除操作", "你确定要删除此评论吗?");
                swDialog.setOkListener(new DeleteConfirmListener(this, comment));
                swDialog.show();
            }
        }
        // Returning false leaves the long press unconsumed, so the item click listener may also
        // run.
        return false;
    }
}
