package com.tormevex.base;

import android.content.Context;

import com.google.gson.Gson;

/**
 * The framework's shared objects: one Gson for every data manager and the application context,
 * set by ETApplication.onCreate.
 */
public class ETMan {

    /**
     * Built lazily by getManager.
     */
    private static ETMan mananger;

    /**
     * One Gson is shared by every data manager.
     */
    private final Gson gson = new Gson();
    private Context context;

    private ETMan() {
    }

    public static synchronized ETMan getManager() {
        if (mananger == null) {
            mananger = new ETMan();
        }
        return mananger;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Null until ETApplication.onCreate has run.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
