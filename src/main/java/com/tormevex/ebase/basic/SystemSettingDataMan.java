package com.tormevex.ebase.basic;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tormevex.listen.ListenMgr;
import com.tormevex.tradio.RadioMgr;

import java.util.Locale;

/**
 * The sleep timer: the time playback stops is kept while the app runs (as the players are), and
 * when it comes the listen and radio players stop.
 */
public class SystemSettingDataMan {
    private static SystemSettingDataMan dataMan;
    /** SystemClock.elapsedRealtime() at which playback stops, or 0 when no timer is set. */
    private long closeAt;
    /**
     * On the main looper, the check and the player stops run on the main thread whichever thread
     * sets the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            getSettingCloseTime();
        }
    };

    public static synchronized SystemSettingDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new SystemSettingDataMan();
        }
        return dataMan;
    }

    /**
     * Stops playback after the given minutes; 0 or less turns the timer off.
     */
    public void setCloseTime(int minutes) {
        // A pending check is removed first, so a new time replaces the old one and does not add a
        // second.
        handler.removeCallbacks(check);
        // A long multiply keeps large minute values from overflowing int; 30 minutes gives
        // 1,800,000 ms.
        long ms = minutes * 60000L;
        // elapsedRealtime keeps counting in deep sleep and ignores wall clock changes.
        closeAt = minutes <= 0 ? 0 : SystemClock.elapsedRealtime() + ms;
        if (closeAt > 0) {
            handler.postDelayed(check, ms);
        }
    }

    /**
     * The time left as mm:ss, or null when no timer is set. When the time has run out, playback
     * stops, the timer is cleared and null is returned.
     */
    public String getSettingCloseTime() {
        if (closeAt == 0) {
            return null;
        }
        long left = closeAt - SystemClock.elapsedRealtime();
        if (left <= 0) {
            // The timer is cleared before playback stops, so later calls return null at once.
            setCloseTime(0);
            ListenMgr.stop();
            RadioMgr.release();
            return null;
        }
        // Rounds up, so 1 ms left shows 00:01 and 90,500 ms shows 01:31. Minutes are not capped,
        // so 120 minutes gives 120:00.
        long seconds = (left + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
