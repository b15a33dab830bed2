package com.tormevex.etool.util;

/**
 * The voice input tool the publish views share: it keeps the language voice input listens for
 * (English or Chinese). init() sets it up once. No speech engine is part of the app, so a stopped
 * recording needs no further work here.
 */
public class EToolHelper {

    public static final int MODE_ENGLISH = 0;
    public static final int MODE_CHINESE = 1;

    private static EToolHelper instance;

    private int languageMode = MODE_ENGLISH;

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
        languageMode = MODE_ENGLISH;
    }

    public void useChineseMode() {
        languageMode = MODE_CHINESE;
    }

    public int getLanguageMode() {
        return languageMode;
    }

    /** A recording has ended. */
    public void handleRecordStop() {
    }
}
