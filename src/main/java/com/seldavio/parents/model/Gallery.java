package com.seldavio.parents.model;

import java.io.Serializable;

/**
 * A photo gallery; GalleryActivity passes the list of them to GalleryAlbumActivity as a
 * Serializable extra.
 */
public class Gallery implements Serializable {
    private int id;
    private String title;
    private String thumbnail;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
