package com.tormevex.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date and duration texts of the lists and players. */
public class TimeUtil {

    /** "MM-dd" of a time in ms. */
    public static String getDateMD(long time) {
        // A new formatter on each call, since SimpleDateFormat keeps state between calls; the
        // English locale keeps digits ASCII. Uses the default time zone.
        return new SimpleDateFormat("MM-dd", Locale.ENGLISH).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm" of a time in ms. */
    public static String getDateStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(time));
    }

    /** A length in seconds as "mm:ss" ("h:mm:ss" from an hour up). */
    public static String getTimestr(long seconds) {
        // Example: 3725 s gives h=1, m=2, s=5, so "1:02:05"; 125 s gives "02:05".
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.ENGLISH, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    /** A time left in ms as "mm:ss" ("h:mm:ss" from an hour up). */
    public static String getLeftTime(int ms) {
        // Negative times show as "00:00"; integer division drops the partial second, so 1999 ms
        // shows "00:01".
        return getTimestr(Math.max(ms, 0) / 1000);
    }

    /** Whether both dates fall on the same calendar day. */
    public static boolean isTheDay(Date date, Date day) {
        // Calendar.getInstance uses the default time zone, so "same day" means same local day.
        Calendar a = Calendar.getInstance();
        a.setTime(date);
        Calendar b = Calendar.getInstance();
        b.setTime(day);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isTheDay(long time, Date day) {
        return isTheDay(new Date(time), day);
    }
}
