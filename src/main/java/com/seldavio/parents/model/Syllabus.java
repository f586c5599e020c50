/*
 * Carries one syllabus entry as nine fields that can be packed into an Android Parcel and rebuilt
 * from it. The Parcel constructor and writeToParcel must handle the same fields in the same order.
 * CREATOR is how the platform finds that constructor, and the getters are the only read access.
 */
package com.seldavio.parents.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A syllabus entry; description is HTML and file_path the attachment's url.
 */
public class Syllabus implements Parcelable {
    private int id;
    private String title;
    private String description;
    private String date;
    private String month;
    private String syllabus_date;
    private String file_name;
    private String file_path;
    private String file_type;

    /**
     * Reads the int id first and then eight strings. Reordering or adding a field here without the
     * same change in writeToParcel shifts every later string into the wrong field.
     */
    protected Syllabus(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        date = in.readString();
        month = in.readString();
        syllabus_date = in.readString();
        file_name = in.readString();
        file_path = in.readString();
        file_type = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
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

    public String getSyllabus_date() {
        return syllabus_date;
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

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings survive the round trip, since Parcel's writeString and readString both
        // carry null.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(month);
        dest.writeString(syllabus_date);
        dest.writeString(file_name);
        dest.writeString(file_path);
        dest.writeString(file_type);
    }

    /**
     * The platform finds this by the exact name CREATOR when unparcelling, so it must stay public,
     * static and final.
     */
    public static final Creator<Syllabus> CREATOR = new Creator<Syllabus>() {
        @Override
        public Syllabus createFromParcel(Parcel in) {
            return new Syllabus(in);
        }

        @Override
        public Syllabus[] newArray(int size) {
            return new Syllabus[size];
        }
    };
}
