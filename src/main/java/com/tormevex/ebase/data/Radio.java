/*
 * Holds a radio station's fields. RadioDataMan stores each radio as JSON under its id and also
 * keeps the last radio played.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/** A radio station: name, remark, image and stream URL. A row with no category is a header row. */
public class Radio implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Key of the stored radio (radio_<id>) and of its history and favourite entries.
     */
    private long id;
    private String name;
    private String remark;
    private long createTime;
    private String imgUrl;
    /**
     * Null on header rows; setCategory lets code turn a row into a header or back.
     */
    private String category;
    private String playUrl;

    public long getId() {
        return id;
    }

    /**
     * Changing the id changes the key the radio is saved under.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
