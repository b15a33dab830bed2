package com.tormevex.ebase.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of a tata menu: a listen article, a baike article, another tata menu or a listen menu,
 * told apart by type ("listen", "baike", "tatamenu", "listenmenu", ...); target holds what it
 * points to (the item's fields as a map, or a menu id). Id -1 marks a category label row; rows of
 * a grid hold their items in acticles.
 */
public class TataActicle implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0, so getId() is not null unless it is set to null; -1 marks a category label
     * row.
     */
    private Long id = 0L;
    private String title;
    private String subtitle;
    private String type;
    private String typeName;
    private String imgUrl;
    private String bigImgUrl;
    private long viewTimes;
    private int num;
    /**
     * Either a map of the item's fields or a menu id, depending on type; check type before
     * casting.
     */
    private Object target;

    /**
     * Starts as an empty list; only grid rows fill it.
     */
    public List<TataActicle> acticles = new ArrayList<TataActicle>();

    public boolean isListen() {
        return "listen".equals(type);
    }

    public boolean isBaike() {
        return "baike".equals(type);
    }

    public boolean isTataMenu() {
        return "tatamenu".equals(type);
    }

    public boolean isListenMenu() {
        return "listenmenu".equals(type);
    }

    /** The type label of the row: typeName, or the name of the type. */
    public String toTypeStr() {
        // A typeName from the data wins over the names below. An unknown type with no typeName
        // gives an empty label.
        if (!TextUtils.isEmpty(typeName)) {
            return typeName;
        }
        if (isListen()) {
            return "听力";
        }
        if (isBaike()) {
            return "百科";
        }
        // Both kinds of menu share the same label.
        if (isTataMenu() || isListenMenu()) {
            return "专辑";
        }
        return "";
    }

    public String toViewTimesStr() {
        // e.g. 1200 gives "1200次浏览".
        return viewTimes + "次浏览";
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

    public String getSubtitle() {
        return subtitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public long getViewTimes() {
        return viewTimes;
    }

    public int getNum() {
        return num;
    }

    public Object getTarget() {
        return target;
    }
}
