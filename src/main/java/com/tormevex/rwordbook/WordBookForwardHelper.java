/*
 * Opens the word book screen from an activity, using the app's open animation.
 */
package com.tormevex.rwordbook;

import android.app.Activity;
import android.content.Intent;

import com.minobex.bbc.R;

public class WordBookForwardHelper {

    public static void toWordBookTabActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WordBookTabActivity.class));
        // Called right after startActivity so that the custom transition applies to that launch.
        activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }
}
