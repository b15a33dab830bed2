package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * A listen article: one audio programme of a menu. A row with no menuId is a date header of the
 * daily list. createTime is in ms, mp3TimeComsume (the length) in seconds.
 */
public class ListenActicle implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Ids are boxed: menuId stays null on date header rows, so check it before unboxing.
     */
    private Long id;
    private Long menuId;
    private String title;
    private long createTime;
    private int downloadCount;
    private String typeName;
    private int mp3TimeComsume;
    private String imgUrl;
    /**
     * The mp3 URL also names the downloaded file, so a changed URL means a new download.
     */
    private String mp3path;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMenuId() {
        return menuId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Length in seconds, e.g. 300 is a five-minute programme.
     */
    public int getMp3TimeComsume() {
        return mp3TimeComsume;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMp3path() {
        return mp3path;
    }
}
