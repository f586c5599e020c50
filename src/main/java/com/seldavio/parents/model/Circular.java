/*
 * Carries a circular between screens as a Parcelable. writeToParcel writes the nine fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.seldavio.parents.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A school circular. date and month are the day number and short month shown in the list,
 * circular_date the full date of the detail screen; file_path is the attachment's url.
 */
public class Circular implements Parcelable {
    private int id;
    private String subject;
    private String description;
    private String date;
    private String month;
    private String circular_date;
    private String file_name;
    private String file_path;
    private String file_type;

    /**
     * The reads must match writeToParcel's order exactly: id as an int, then eight strings.
     * Swapping two of them would silently put, for example, the month into date with no error.
     */
    protected Circular(Parcel in) {
        id = in.readInt();
        subject = in.readString();
        description = in.readString();
        date = in.readString();
        month = in.readString();
        circular_date = in.readString();
        file_name = in.readString();
        file_path = in.readString();
        file_type = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public String getCircular_date() {
        return circular_date;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFile_type() {
        return file_type;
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
        dest.writeInt(id);
        dest.writeString(subject);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(month);
        dest.writeString(circular_date);
        dest.writeString(file_name);
        dest.writeString(file_path);
        dest.writeString(file_type);
    }

    /**
     * Parcelable requires this public static CREATOR field. Android looks it up by name to rebuild
     * a Circular from a Parcel, and newArray gives a typed array of a given size.
     */
    public static final Creator<Circular> CREATOR = new Creator<Circular>() {
        @Override
        public Circular createFromParcel(Parcel in) {
            return new Circular(in);
        }

        @Override
        public Circular[] newArray(int size) {
            return new Circular[size];
        }
    };
}
