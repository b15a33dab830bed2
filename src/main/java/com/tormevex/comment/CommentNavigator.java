/*
 * Static helpers that start the comment screens and pass source, user or target details as intent
 * extras. The two personal-list helpers take an activity so they can apply the custom open
 * animation. The comment-list helper accepts any context.
 */
package com.tormevex.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CommentNavigator {
    public static void openMyComments(Activity activity, String source, String userName) {
        Intent intent = new Intent(activity, MyCommentActivity.class);
        intent.putExtra("source", source);
        // The userName argument is stored under the "userId" extra key.
        intent.putExtra("userId", userName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.rcomment_open_in_anim, R.anim.rcomment_open_out_anim);
    }

    public static void openToMyComments(Activity activity, String source, String userName) {
        Intent intent = new Intent(activity, ToMyCommentActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("userId", userName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.rcomment_open_in_anim, R.anim.rcomment_open_out_anim);
    }

    public static void openComments(Context context, long targetId, String title, String source) {
        Intent intent = new Intent(context, CommentActivity.class);
        // targetId is stored as a long extra, so it has to be read back as a long.
        intent.putExtra("targetId", targetId);
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        // A non-activity context can start an activity only in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
