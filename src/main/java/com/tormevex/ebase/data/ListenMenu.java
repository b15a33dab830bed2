package com.tormevex.ebase.data;

import java.io.Serializable;

/** A listen menu (album) of a category. */
public class ListenMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String menuName;
    private String category;
    private String imgUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
