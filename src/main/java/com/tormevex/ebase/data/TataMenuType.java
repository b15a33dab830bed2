package com.tormevex.ebase.data;

import java.io.Serializable;

/** A type of tata menu: its code and name. */
public class TataMenuType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Code and name come only from the data; there are no setters.
     */
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
