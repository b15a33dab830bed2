package com.tormevex.base.util;

/** Image path helpers. */
public class ImageUtils {

    /** Whether path is a web address (http or https) rather than a local file. */
    public static boolean isUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
