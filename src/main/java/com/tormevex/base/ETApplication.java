package com.tormevex.base;

import android.app.Application;
import android.graphics.Typeface;

/** The application: hands its context to ETMan and keeps the fonts the lists and comments use. */
public class ETApplication extends Application {

    /**
     * Created on first use by getRobotoTypeFace, then shared by every caller.
     */
    private static Typeface robotoTypeFace;

    @Override
    public void onCreate() {
        super.onCreate();
        // The Application itself is stored, so ETMan's context lives as long as the process.
        ETMan.getManager().setContext(this);
    }

    /** The light Roboto face of comment text. */
    public static synchronized Typeface getRobotoTypeFace() {
        // Synchronized, so two callers never build two faces.
        if (robotoTypeFace == null) {
            robotoTypeFace = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return robotoTypeFace;
    }

    /** The face of list subtitles; callers keep their own face when it is null. */
    public static Typeface getTypeFace() {
        return getRobotoTypeFace();
    }
}
