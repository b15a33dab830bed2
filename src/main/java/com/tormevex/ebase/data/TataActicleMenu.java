package com.tormevex.ebase.data;

import java.io.Serializable;
import java.util.List;

/** A group of tata articles under a label, with the code of its category. */
public class TataActicleMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String label;
    /**
     * Null when the data has none. setActicles stores the list it is given, not a copy.
     */
    private List<TataActicle> acticles;

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public List<TataActicle> getActicles() {
        return acticles;
    }

    public void setActicles(List<TataActicle> acticles) {
        this.acticles = acticles;
    }
}
