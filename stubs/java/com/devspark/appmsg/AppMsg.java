/*
 * Stand-in for the AppMsg library (com.devspark.appmsg), which is not served: an in-app message shown here as a
 * plain Toast with the message's text.
 */
package com.devspark.appmsg;

import android.app.Activity;
import android.widget.Toast;

public class AppMsg {

    /** How a message looks: how long it stays and its background colour. */
    public static class Style {
        private final int duration;
        private final int background;

        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }

        public int getDuration() {
            return duration;
        }

        public int getBackground() {
            return background;
        }
    }

    public static final int LENGTH_SHORT = 3000;
    public static final int LENGTH_LONG = 5000;
    public static final Style STYLE_ALERT = new Style(LENGTH_LONG, 0xffff4444);
    public static final Style STYLE_CONFIRM = new Style(LENGTH_SHORT, 0xff99cc00);
    public static final Style STYLE_INFO = new Style(LENGTH_SHORT, 0xff33b5e5);

    private final Activity activity;
    private final CharSequence text;
    private final Style style;

    private AppMsg(Activity activity, CharSequence text, Style style) {
        this.activity = activity;
        this.text = text;
        this.style = style;
    }

    public static AppMsg makeText(Activity context, CharSequence text, Style style) {
        return new AppMsg(context, text, style);
    }

    public void show() {
        Toast.makeText(activity, text, style.getDuration() >= LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                .show();
    }
}
