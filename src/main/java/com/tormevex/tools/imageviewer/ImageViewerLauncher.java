package com.tormevex.tools.imageviewer;

import android.content.Context;
import android.content.Intent;

/**
 * Opens one image, given by its URL, full screen.
 */
public class ImageViewerLauncher {

    public static void open(Context context, String imageUrl) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(ImageViewerActivity.EXTRA_URL, imageUrl);
        // The URL travels under ImageViewerActivity.EXTRA_URL, the key the viewer reads.
        context.startActivity(intent);
    }
}
