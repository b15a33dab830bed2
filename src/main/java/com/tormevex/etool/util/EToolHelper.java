package com.tormevex.etool.util;

/**
 * The voice input tool the publish views share: they tell it the language voice input listens for
 * (English or Chinese). init() sets it up once. No speech engine is part of the app, so the
 * language and a stopped recording need no further work here.
 */
public class EToolHelper {

    private static EToolHelper instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new EToolHelper();
        }
    }

    public static synchronized EToolHelper getInstance() {
        init();
        return instance;
    }

    public void useEnglishMode() {
    }

    public void useChineseMode() {
    }

    /** A recording has ended. */
    public void handleRecordStop() {
    }
}
