/*
 * Scans the running-service list the system reports and answers whether a service with the given
 * class name is among them.
 */
package com.minobex.bbc.push;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Helper {

    /**
     * Whether a service of this app with the given class name is running now.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Compares the fully qualified class name exactly, so a short name never matches.
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}
