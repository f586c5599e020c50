package com.seldavio.parents.activities;

import android.content.Context;

import com.seldavio.parents.model.Student;
import com.seldavio.parents.util.Util;

public class WhatsAppActivity extends BaseActivity {

    /**
     * Opens a WhatsApp chat with the school's number; with no stored student nothing happens.
     */
    public static void openLink(Context context) {
        Student student = Util.getStudent(context);
        if (student != null) {
            Util.openWhatsApp(context, student.getSchool().getWhatsapp());
        }
    }
}
