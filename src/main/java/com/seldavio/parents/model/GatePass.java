package com.seldavio.parents.model;

/**
 * A gate pass: who took the pupil (name, relation), when, remarks and a photo url.
 */
public class GatePass {
    private String name;
    private String relation;
    private String remarks;
    private String date;
    private String image;

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
