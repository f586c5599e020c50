/*
 * Opens the Instagram link of the stored student's school; nothing happens when no student is
 * stored.
 */
package com.seldavio.parents.activities;

import android.content.Context;

import com.seldavio.parents.model.Student;
import com.seldavio.parents.util.Util;

public class InstagramActivity extends BaseActivity {
    public static void openLink(Context context) {

        Student student = Util.getStudent(context);
        if (student != null) {
            Util.openLink(context, student.getSchool().getInstagram());
        }
    }

}
