package com.seldavio.parents.activities;

import android.content.Context;

import com.seldavio.parents.model.Student;
import com.seldavio.parents.util.Util;

public class WebsiteActivity extends BaseActivity {

    /**
     * Opens the school's website; with no stored student nothing happens.
     */
    public static void openLink(Context context) {
        Student student = Util.getStudent(context);
        if (student != null) {
            Util.openLink(context, student.getSchool().getWebsite());
        }
    }
}
