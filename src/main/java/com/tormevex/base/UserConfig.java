package com.tormevex.base;

/** Product-wide settings: the product tag of stat events, the app name of downloads, feature switches. */
public class UserConfig {

    /**
     * These are plain static fields, not constants, so a change at run time is seen by every later
     * reader.
     */
    public static String product = "bbc";

    public static String APP_NAME = "bbc";

    /** Whether tata menus can be added to the favourites. */
    public static boolean TATA_MENU_FAVOR_SUPPORT = true;
}
