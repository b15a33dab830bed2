package com.tormevex.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Posts work from background threads to the main thread. */
public class ThreadUtil {

    /** Runs r on the main thread; token tags the posted work (e.g. the adapter it updates). */
    public static void asyncPost(Object token, Runnable r) {
        // Posted due now, so r runs on a later main-loop turn, after work already queued there.
        new Handler(Looper.getMainLooper()).postAtTime(r, token, SystemClock.uptimeMillis());
    }
}
