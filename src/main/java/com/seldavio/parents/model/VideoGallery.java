package com.seldavio.parents.model;

/**
 * A video album; video_id is the YouTube id of its cover video.
 */
public class VideoGallery {
    private int id;
    private String title;
    private String video_id;
    private int count;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_id() {
        return video_id;
    }

    public int getCount() {
        return count;
    }
}
