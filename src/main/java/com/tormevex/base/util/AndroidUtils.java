/*
 * Answers device questions from system services: whether a version code is newer than the app's
 * installed one, and whether a network connection is up.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Device and package checks. */
public class AndroidUtils {

    /** Whether verCode is newer than the installed version code. */
    @SuppressWarnings("deprecation")
    public static boolean isUpdate(int verCode, Context context) {
        try {
            // Strictly greater: 12 against an installed 11 gives true, 11 gives false.
            return verCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether a network connection is up. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkNetwork(Context context) {
        return isNetworkConnected(context);
    }
}
