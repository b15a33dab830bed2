package com.tormevex.readfollow;

import java.io.Serializable;

/**
 * One blank of a follow-read text: the index of the word in the space-split content and the word
 * the learner must fill in.
 */
public class BlankWord implements Serializable {
    /**
     * Must be Serializable, because FollowRead, passed in Intent extras, holds a list of these.
     */
    private static final long serialVersionUID = 1L;

    private Integer offset;
    private String content;

    public Integer getOffset() {
        return offset;
    }

    public String getContent() {
        return content;
    }
}
