/*
 * Opens the comment detail screen once a comment has loaded, passing it as the "news" extra. From
 * an activity it starts the screen for a result with the open animation. From any other context it
 * starts the screen in a new task instead, with no result and no animation.
 */
package com.tormevex.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

class CommentOpenListener implements HttpModuleHandleListener {
    private final Context context;

    CommentOpenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onFail(Object tag, String error) {
        ToastUtils.show("加载数据错误");
    }

    @Override
    public void onComplete(Object tag, Object data) {
        // A null result opens nothing and shows no message.
        if (data != null) {
            Comment news = (Comment) data;
            Intent intent = new Intent(this.context, CommentDetailActivity.class);
            // Passing the comment as an extra requires Comment to be Serializable or Parcelable.
            intent.putExtra("news", news);
            if (this.context instanceof Activity) {
                Activity activity = (Activity) this.context;
                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(R.anim.rcomment_open_in_anim, R.anim.rcomment_open_out_anim);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            }
        }
    }
}
