package com.tormevex.stat;

import com.tormevex.base.ETMan;
import com.tormevex.stat.graph.StatGraph;

/** Action log of a screen: the screen sets key, then logs what the user did under it. */
public class Stat {

    public static final String KEY_FOLLOW_READ_DETAIL_ACTION = "followread_detail_action";

    /**
     * Global: whatever screen set it last labels every later log call.
     */
    public static String key;

    public static void log(String message) {
        StatGraph.doPageStat(ETMan.getManager().getContext(), key, message, null);
    }
}
