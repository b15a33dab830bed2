/*
 * Opens a comment's image in the image viewer when its row image is tapped, using the adapter's
 * context.
 */
package com.tormevex.comment;

import android.text.TextUtils;
import android.view.View;

import com.tormevex.tools.imageviewer.ImageViewerLauncher;

class ImageClickListener implements View.OnClickListener {
    final FollowCommentAdapter adapter;
    private final Comment comment;

    ImageClickListener(FollowCommentAdapter followCommentAdapter, Comment comment) {
        this.adapter = followCommentAdapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // The path is read at click time and an empty one is ignored; the adapter attaches this
        // listener only for http URLs.
        if (!TextUtils.isEmpty(this.comment.getImagePath())) {
            ImageViewerLauncher.open(this.adapter.context, this.comment.getImagePath());
        }
    }
}
