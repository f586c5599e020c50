/*
 * Carries a timetable period between screens as a Parcelable of four strings. toObjects turns the
 * Parcelable[] that unparcelling returns back into a Period[], casting each element in turn.
 */
package com.seldavio.parents.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A timetable period: start_time is HH:mm and duration a number of minutes.
 */
public class Period implements Parcelable {
    private String subject;
    private String teacher;
    private String start_time;
    private String duration;

    /**
     * Reads in writeToParcel's order: subject, teacher, start_time, duration.
     */
    protected Period(Parcel in) {
        subject = in.readString();
        teacher = in.readString();
        start_time = in.readString();
        duration = in.readString();
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * An unparcelled array comes back as Parcelable[], which cannot be cast to Period[].
     */
    public static Period[] toObjects(Parcelable[] parcelables) {
        // Each element is cast into a new array of the same length, so three parcelables give a
        // Period[3]. An element of another type throws ClassCastException, and a null array throws
        // NullPointerException at length.
        Period[] periods = new Period[parcelables.length];
        for (int i = 0; i < parcelables.length; i++) {
            periods[i] = (Period) parcelables[i];
        }
        return periods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(teacher);
        dest.writeString(start_time);
        dest.writeString(duration);
    }

    /**
     * Android uses CREATOR to rebuild a Period from a Parcel and to make typed arrays.
     */
    public static final Creator<Period> CREATOR = new Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel in) {
            return new Period(in);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };
}
