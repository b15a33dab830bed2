package com.tormevex.readfollow;

/** Switches of the follow-read module. */
public class ReadFollowConfig {

    /** Whether the user features (comments, auto-share of one's reading) are shown. */
    public static boolean SUPPORT_USER = true;
}
