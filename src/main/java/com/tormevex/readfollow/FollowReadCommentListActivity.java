/*
 * Fetches a follow-read's details by id and only then starts the comment screen, passing the
 * loaded item as a serializable extra along with its show title.
 */
package com.tormevex.readfollow;

import android.content.Context;
import android.content.Intent;

/** Opens all comments of one follow-read: loads it by id, then starts FollowReadCommentActivity. */
public class FollowReadCommentListActivity {

    public static void open(Long id, String statValue, final Context context) {
        // The id is sent as text, so a null id becomes the string "null".
        FollowReadDataMan.getDataMan().detailFollowRead(String.valueOf(id), new FollowReadDataMan.FollowReadLoader() {
            @Override
            public void onSuccess(FollowRead data) {
                // The loader hands null on a failed request or when no item matches, and nothing
                // opens then.
                if (data == null) {
                    return;
                }
                Intent intent = new Intent(context, FollowReadCommentActivity.class);
                intent.putExtra("news", data);
                intent.putExtra("title", data.getFromTitle());
                context.startActivity(intent);
            }
        });
    }
}
