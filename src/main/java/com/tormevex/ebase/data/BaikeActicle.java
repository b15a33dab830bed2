package com.tormevex.ebase.data;

import java.io.Serializable;

/** A baike (encyclopedia) article that a tata article can point to; type "video" marks a video. */
public class BaikeActicle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    /**
     * Only the exact lowercase "video" counts; a null type gives false.
     */
    public boolean isVideoType() {
        return "video".equals(type);
    }
}
