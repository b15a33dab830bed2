package com.tormevex.base;

import android.app.Activity;
import android.content.Intent;

/** Opens the framework's own screens. */
public class ForwardHelper {

    /** Shows the page at url in the web screen, under title. */
    public static void toWebActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebActivity.class);
        // The keys "url" and "title" must match the ones WebActivity reads.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}
