/*
 * Sends this app's package name to the update service and turns the JSON reply into an AppUpdate
 * for the listener. It also keeps a once-a-day flag in preferences: the day the update dialog was
 * shown, compared with today as a yyyyMMdd string.
 */
package com.tormevex.appupdate;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Asks the server for the newest version of this app, and remembers the day the update dialog was
 * last shown.
 */
public class AppUpdateDataMan extends SuperDataMan {
    static final String KEY_SHOWN_DAY = "appupdate_shown_day";
    private static AppUpdateDataMan dataMan;

    /**
     * A lazy singleton, synchronized so two first callers cannot create two instances.
     */
    public static synchronized AppUpdateDataMan getAppUpdateDataMan() {
        if (dataMan == null) {
            dataMan = new AppUpdateDataMan();
        }
        return dataMan;
    }

    /**
     * The listener gets an AppUpdate.
     */
    public void listAppUpdate(HttpModuleHandleListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appName", ETMan.getManager().getContext().getPackageName());
        handle("http://service.example/api/api.s?h=QueryAppUpdateHandler", params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return ETMan.getManager().getGson().fromJson(json, AppUpdate.class);
            }
        });
    }

    public boolean isShowUpdateToday() {
        // True only when the stored stamp equals today's; before any save the default never
        // matches.
        return today().equals(getPref(KEY_SHOWN_DAY, ""));
    }

    public void setShowUpdateToday() {
        savePref(KEY_SHOWN_DAY, today());
    }

    private static String today() {
        // Locale.US keeps the digits ASCII, so the stored and compared stamps match whatever the
        // device language is.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
