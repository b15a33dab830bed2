/*
 * Click handler that opens the current comment's image in the image viewer, but only when the
 * stored image path is a URL; otherwise the click does nothing.
 */
package com.tormevex.comment;

import android.view.View;

import com.tormevex.base.util.ImageUtils;
import com.tormevex.tools.imageviewer.ImageViewerLauncher;

class ImagePreviewClickListener implements View.OnClickListener {
    final CommentDetailActivity activity;

    ImagePreviewClickListener(CommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ImageUtils.isUrl(activity.comment.getImagePath()))
            ImageViewerLauncher.open(activity, activity.comment.getImagePath());
    }
}
