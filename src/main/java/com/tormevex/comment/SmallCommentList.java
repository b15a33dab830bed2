package com.tormevex.comment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of the few latest comments shown for an object, keyed by object type and id.
 */
public class SmallCommentList {
    public static final int TYPE_FOLLOWREAD = 1;

    private static SmallCommentList instance;
    private final Map<String, List<Comment>> comments = new HashMap<String, List<Comment>>();

    public static synchronized SmallCommentList getInstance() {
        if (instance == null) {
            instance = new SmallCommentList();
        }
        return instance;
    }

    public synchronized void setSmallComment(Long id, int type, List<Comment> list) {
        comments.put(type + "_" + id, list);
    }
}
