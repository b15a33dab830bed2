package com.tormevex.appupdate;

import java.io.Serializable;

/**
 * The newest version of this app as the server lists it.
 */
public class AppUpdate implements Serializable {
    /**
     * Gson fills these fields from the server reply. None of them has a setter.
     */
    private int verCode;
    private String title;
    private String remark;
    private String url;

    public int getVerCode() {
        return verCode;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }
}
