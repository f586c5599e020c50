package com.seldavio.parents.model;

/**
 * A thought of the day; date is yyyy-MM-dd hh:mm:ss.
 */
public class Thought {
    private String thought;
    private String created_by;
    private String date;

    public String getThought() {
        return thought;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getDate() {
        return date;
    }
}
