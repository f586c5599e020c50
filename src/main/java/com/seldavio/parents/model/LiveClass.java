package com.seldavio.parents.model;

/**
 * A live class with its stream's url.
 */
public class LiveClass {
    private String title;
    private String streaming_url;

    public String getTitle() {
        return title;
    }

    public String getStreaming_url() {
        return streaming_url;
    }
}
