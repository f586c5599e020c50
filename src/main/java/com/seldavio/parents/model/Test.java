/*
 * Carries one test result as an int id and seven strings, packed into and rebuilt from an Android
 * Parcel. marks and maximum_marks stay strings, so a caller has to parse them and check for the
 * negative codes before using marks as a score.
 */
package com.seldavio.parents.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A test of a subject. marks is "-1" for absent and "-2" for not taken; status is
 * result_declared once marks are out.
 */
public class Test implements Parcelable {
    private int id;
    private String title;
    private String test_date;
    private String user_name;
    private String status;
    private String student_status;
    private String marks;
    private String maximum_marks;

    /**
     * Reads in the same order that writeToParcel writes: id, then title, test_date, user_name,
     * status, student_status, marks and maximum_marks.
     */
    protected Test(Parcel in) {
        id = in.readInt();
        title = in.readString();
        test_date = in.readString();
        user_name = in.readString();
        status = in.readString();
        student_status = in.readString();
        marks = in.readString();
        maximum_marks = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTest_date() {
        return test_date;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getStatus() {
        return status;
    }

    public String getStudent_status() {
        return student_status;
    }

    public String getMarks() {
        return marks;
    }

    public String getMaximum_marks() {
        return maximum_marks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A change of order or a new field here must be matched in the Parcel constructor, or
        // every later value lands in the wrong field.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(test_date);
        dest.writeString(user_name);
        dest.writeString(status);
        dest.writeString(student_status);
        dest.writeString(marks);
        dest.writeString(maximum_marks);
    }

    /**
     * Looked up by the platform under the name CREATOR. newArray only sizes an array, which the
     * Parcel then fills.
     */
    public static final Creator<Test> CREATOR = new Creator<Test>() {
        @Override
        public Test createFromParcel(Parcel in) {
            return new Test(in);
        }

        @Override
        public Test[] newArray(int size) {
            return new Test[size];
        }
    };
}
