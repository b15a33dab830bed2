/*
 * Starts the about or feedback screen from an activity, each with the app's open animation.
 */
package com.tormevex.settings;

import android.app.Activity;
import android.content.Intent;

import com.minobex.bbc.R;

public class SettingsForwardHelper {

    public static void toAboutActivity(Activity activity) {
        open(activity, AboutActivity.class);
    }

    public static void toFeedbackActivity(Activity activity) {
        open(activity, FeedbackActivity.class);
    }

    /**
     * Shared by both entry points so the transition stays the same; overridePendingTransition has
     * to come right after startActivity.
     */
    private static void open(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }
}
