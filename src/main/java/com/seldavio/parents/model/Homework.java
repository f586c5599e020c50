package com.seldavio.parents.model;

/**
 * A homework entry. In the homework list each day carries homework_date and homework_json, the
 * text of a JSON object whose values are entries with a subject name and the homework text.
 */
public class Homework {
    private String name;
    private String homework;
    private String homework_date;
    private String homework_json;

    public String getName() {
        return name;
    }

    public String getHomework() {
        return homework;
    }

    public String getHomework_date() {
        return homework_date;
    }

    public String getHomework_json() {
        return homework_json;
    }
}
