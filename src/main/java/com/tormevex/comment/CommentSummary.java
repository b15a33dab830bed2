package com.tormevex.comment;

/**
 * Comment count of one commented object.
 */
public class CommentSummary {
    private final int num;

    CommentSummary(int num) {
        this.num = num;
    }

    /**
     * Both getters return the same count; this one boxes it.
     */
    public Integer getNum() {
        return num;
    }

    public int getSummaryCount() {
        return num;
    }
}
