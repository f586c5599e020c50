/*
 * Lets a media item cross screens as a Parcelable. writeToParcel writes five strings, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.seldavio.parents.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media gallery item (a press cutting); MediaAdapter passes it to MediaDetailActivity.
 */
public class MediaGallery implements Parcelable {
    private String headline;
    private String description;
    private String date;
    private String source;
    private String image_path;

    /**
     * The read order must mirror writeToParcel, from headline to image_path. Since all five are
     * strings, a mismatch would swap values silently rather than fail.
     */
    protected MediaGallery(Parcel in) {
        headline = in.readString();
        description = in.readString();
        date = in.readString();
        source = in.readString();
        image_path = in.readString();
    }

    public String getHeadline() {
        return headline;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }

    public String getImage_path() {
        return image_path;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headline);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(source);
        dest.writeString(image_path);
    }

    /**
     * Android finds this static CREATOR by name when unparcelling; newArray supplies typed arrays.
     */
    public static final Creator<MediaGallery> CREATOR = new Creator<MediaGallery>() {
        @Override
        public MediaGallery createFromParcel(Parcel in) {
            return new MediaGallery(in);
        }

        @Override
        public MediaGallery[] newArray(int size) {
            return new MediaGallery[size];
        }
    };
}
