package com.seldavio.parents.activities;

import android.content.Intent;
import android.os.Bundle;

import com.seldavio.parents.model.Student;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Util;

/**
 * Opened by the splash and by Util.logout: the dashboard for a signed-in parent, else the school
 * code screen. It shows nothing itself.
 */
public class DefaultLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class next = SchoolCodeVerificationActivity.class;
        if (Util.isLoggedIn(this)) {
            // The base url lives only in memory, so after a restart the services are pointed at the
            // stored profile's url again.
            Student student = Util.getStudentObject(this);
            Util.setBaseUrl(student.getUrl());
            ServiceLoader.reCreate(this, student.getUrl() + "/api/");
            next = ESchoolMainActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
