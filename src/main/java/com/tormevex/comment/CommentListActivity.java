package com.tormevex.comment;

import android.app.Activity;

/**
 * Opener of the comment list screen (CommentActivity) for callers outside this module.
 */
public class CommentListActivity {

    /**
     * The list needs only targetId and source; callers pass the same object's id as objectId.
     */
    public static void openCommentActivity(Activity activity, Long targetId, String source, Long objectId) {
        // objectId is not used. Passing a null title makes the screen keep its layout title.
        CommentNavigator.openComments(activity, targetId, null, source);
        activity.overridePendingTransition(R.anim.rcomment_open_in_anim, R.anim.rcomment_open_out_anim);
    }
}
