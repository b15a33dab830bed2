package com.tormevex.ebase.data;

import java.io.Serializable;

/** A baike (encyclopedia) article that a tata article can point to; type "video" marks a video. */
public class BaikeActicle implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String type;
    private String url;

    public boolean isVideoType() {
        return "video".equals(type);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }
}
