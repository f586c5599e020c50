package com.seldavio.parents.model;

/**
 * An album of a gallery, with the number of its images.
 */
public class GalleryAlbums {
    private int id;
    private String title;
    private String description;
    private String thumbnail;
    private int count;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getCount() {
        return count;
    }
}
