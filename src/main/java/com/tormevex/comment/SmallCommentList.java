package com.tormevex.comment;

import java.util.List;

/**
 * Holder of the few latest comments shown for an object, keyed by object type and id; nothing in
 * this app reads them back, so they are not kept.
 */
public class SmallCommentList {
    public static final int TYPE_FOLLOWREAD = 1;

    private static SmallCommentList instance;

    public static synchronized SmallCommentList getInstance() {
        if (instance == null) {
            instance = new SmallCommentList();
        }
        return instance;
    }

    /**
     * Nothing is stored, so every call does nothing.
     */
    public void setSmallComment(Long id, int type, List<Comment> list) {
    }
}
