package com.tormevex.base.util;

import com.tormevex.stat.Stat;

/**
 * Helpers of the learning-tool modules (comments, follow-read).
 */
public class EToolUtils {

    /**
     * The label shown for a content type key such as "followread"; an unknown key is shown as it
     * is.
     */
    public static String getTypeLabel(String source) {
        // A null source returns null.
        return "followread".equals(source) ? "跟读" : source;
    }

    /**
     * Logs that the full comment list of a follow-read item was opened.
     */
    public static void raiseAllComments(Long id) {
        // The key is set before logging. For id 42 the line is "type:all_comments:42"; a null id
        // gives "type:all_comments:null".
        Stat.key = Stat.KEY_FOLLOW_READ_DETAIL_ACTION;
        Stat.log("type:all_comments:" + id);
    }
}
