package com.tormevex.publish.view;

import android.content.Context;

/** Told when the user touches TranslateView's input (its text field or any of its buttons). */
public interface CommentListener {

    /**
     * interacted says whether the user has touched the input.
     */
    void onCommentInteraction(Context context, boolean interacted);
}
