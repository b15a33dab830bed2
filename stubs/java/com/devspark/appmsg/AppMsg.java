/*
 * Stand-in for the AppMsg library (com.devspark.appmsg), which is not served: an in-app message shown here as a
 * plain Toast with the message's text.
 */
package com.devspark.appmsg;

import android.app.Activity;
import android.widget.Toast;

public class AppMsg {

    /** How a message looks. */
    public static class Style {
    }

    public static final Style STYLE_INFO = new Style();

    private final Activity activity;
    private final CharSequence text;

    private AppMsg(Activity activity, CharSequence text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * The style is ignored and a Toast is shown, unlike AppMsg, which shows a styled message
     * inside the activity.
     */
    public static AppMsg makeText(Activity context, CharSequence text, Style style) {
        return new AppMsg(context, text);
    }

    public void show() {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
