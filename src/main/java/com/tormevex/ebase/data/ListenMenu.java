/*
 * Holds an album's id, name and cover image, all read-only.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/** A listen menu (album) of a category. */
public class ListenMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it is null when the field is absent from the data.
     */
    private Long id;
    private String menuName;
    private String imgUrl;

    public Long getId() {
        return id;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
