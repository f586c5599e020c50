package com.seldavio.parents.model;

import java.io.Serializable;

/**
 * A video of a video album, with its YouTube id and link.
 */
public class Video implements Serializable {
    private int id;
    private String title;
    private String video_id;
    private String link;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getLink() {
        return link;
    }
}
