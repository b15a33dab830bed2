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
        if (source == null) {
            return "";
        }
        if ("followread".equals(source)) {
            return "跟读";
        } else if ("baike".equals(source)) {
            return "百科";
        } else if ("listen".equals(source) || "audio".equals(source)) {
            return "听力";
        } else if ("radio".equals(source)) {
            return "电台";
        }
        return source;
    }

    /**
     * Logs that the full comment list of a follow-read item was opened.
     */
    public static void raiseAllComments(Long id) {
        Stat.key = Stat.KEY_FOLLOW_READ_DETAIL_ACTION;
        Stat.log("type:all_comments:" + id);
    }
}
