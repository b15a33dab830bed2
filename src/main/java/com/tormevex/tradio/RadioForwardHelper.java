/*
 * Opens the radio history screen from the given activity and swaps in the app's open-in and
 * open-out transition animations.
 */
package com.tormevex.tradio;

import android.app.Activity;
import android.content.Intent;

import com.minobex.bbc.R;

public class RadioForwardHelper {

    public static void toRadioHistoryActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RadioHistoryActivity.class));
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }
}
