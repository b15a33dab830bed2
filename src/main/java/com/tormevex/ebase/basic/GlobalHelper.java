package com.tormevex.ebase.basic;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.minobex.bbc.ForwardHelper;
import com.tormevex.comment.CommentNavigator;
import com.tormevex.readfollow.FollowReadDetailActivity;

/**
 * Links from the maker's modules into the app: a commented object opens by its type, and a user's
 * name or picture opens that user's comment page.
 */
public class GlobalHelper {

    /**
     * Opens the object targetId of type source: a follow-read, or what the app's ForwardHelper
     * opens (listen, audio, radio); a targetId that is not a number throws NumberFormatException
     * for the types that need one.
     */
    public static void open(String targetId, String source, Context context) {
        // Only "followread" is handled here. Every other source, null included, goes to
        // ForwardHelper.
        if ("followread".equals(source)) {
            FollowReadDetailActivity.open(targetId, context);
        } else {
            ForwardHelper.openTarget(targetId, source, context);
        }
    }

    /**
     * A tap on view opens the comments of userId.
     */
    public static void bindToQuanziIndex(View view, final Context context, final String userId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is cast to Activity, so this works only when the bound view's context is
                // an Activity. A null title is passed.
                CommentNavigator.openMyComments((Activity) context, null, userId);
            }
        });
    }
}
