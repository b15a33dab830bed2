package com.minobex.bbc.tools;

/**
 * A suggested search keyword for the menu search.
 */
public class Hotword {
    /**
     * Only read here. This class never sets it.
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
