package com.tormevex.ebase.data;

import java.io.Serializable;
import java.util.List;

/** A listen category: a title, its category code and image; screens pair items (right) and nest them (datas). */
public class ListenCategoryItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String category;
    private String title;
    private String imgUrl;

    /**
     * Null until set; check it before iterating.
     */
    public List<ListenCategoryItem> datas;

    /**
     * The item shown beside this one in a paired row; null when unpaired.
     */
    public ListenCategoryItem right;

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
