package com.minobex.bbc.tools;

/**
 * One book category: its code (the tab/ranking key), its display name and picture. isSelected
 * marks the category whose page is shown.
 */
public class NavigationMenu {
    private String code;
    private String category;
    private String imgUrl;
    /**
     * Set directly by callers. It starts false and is not stored.
     */
    public boolean isSelected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * There is no setter, so imgUrl is only read here.
     */
    public String getImgUrl() {
        return imgUrl;
    }
}
