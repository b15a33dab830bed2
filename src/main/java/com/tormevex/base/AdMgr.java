package com.tormevex.base;

import java.util.Arrays;
import java.util.List;

/** Where native ads go in the lists: row indexes of the wrapped lists. */
public class AdMgr {

    private static AdMgr adMgr;

    /**
     * Arrays.asList gives fixed-size lists, so callers can replace elements but cannot add or
     * remove any.
     */
    private final List<Integer> radioListPos = Arrays.asList(3, 10);
    private final List<Integer> radioIndexPos = Arrays.asList(4);
    private final List<Integer> tataIndexPos = Arrays.asList(2);

    /**
     * synchronized so that concurrent first calls share one instance.
     */
    public static synchronized AdMgr getAdMgr() {
        if (adMgr == null) {
            adMgr = new AdMgr();
        }
        return adMgr;
    }

    /** Ad rows of the daily radio article list and the tata menu query list. */
    public List<Integer> getRadioListPos() {
        return radioListPos;
    }

    /** Ad rows of the listen category index. */
    public List<Integer> getRadioIndexPos() {
        return radioIndexPos;
    }

    /** Ad rows of the book mall index. */
    public List<Integer> getTataIndexPos() {
        return tataIndexPos;
    }
}
