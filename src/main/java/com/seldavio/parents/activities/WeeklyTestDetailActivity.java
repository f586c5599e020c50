package com.seldavio.parents.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Test;
import com.seldavio.parents.util.Util;

/**
 * One test (extras "test" and "subject"): subject, title, date, teacher, status and, once the
 * result is declared, the marks as WeeklyTestAdapter shows them.
 */
public class WeeklyTestDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_test_detail);
        setTitle("Test Detail");
        Test test = getIntent().getParcelableExtra("test");

        ((TextView) findViewById(R.id.txt_subject)).setText(getIntent().getStringExtra("subject"));
        ((TextView) findViewById(R.id.txt_test_title)).setText(test.getTitle());
        ((TextView) findViewById(R.id.txt_test_date)).setText(Util.formatDate(test.getTest_date(), "yyyy-MM-dd", "dd MMM yyyy"));
        ((TextView) findViewById(R.id.txt_teacher)).setText(test.getUser_name());
        String status = test.getStatus() == null ? "" : test.getStatus().trim();
        ((TextView) findViewById(R.id.txt_status)).setText(status.replace("_", " ").toUpperCase());

        String marks = "-";
        if (test.getMarks() != null && status.equalsIgnoreCase("result_declared")) {
            // "-1" is absent and "-2" not taken, as in the list.
            marks = "-1".equals(test.getMarks()) ? "AB" : "-2".equals(test.getMarks()) ? "NT" : String.format("%s/%s", test.getMarks(), test.getMaximum_marks());
        }
        ((TextView) findViewById(R.id.txt_marks)).setText(marks);
    }
}
