package com.tormevex.base.util;

import android.widget.TextView;

import com.tormevex.base.ETApplication;

/** Sets the app's fonts on text views. */
public class FontUtils {

    public static void populateRobotoLight(TextView textView) {
        // A null view is skipped.
        if (textView != null) {
            textView.setTypeface(ETApplication.getRobotoTypeFace());
        }
    }
}
