/*
 * Shows the signed-in student's attendance on a Caldroid month calendar placed into content_frame.
 * Days come first from the copy stored under the "attendance" key, then from the attendance
 * service, whose non-empty reply is written back under that key and drawn again. updateCalendar is
 * the one path both sources take: it colours each marked date and recounts present, absent and
 * leave days from zero.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;
import com.seldavio.parents.R;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Response;

/**
 * The student's attendance on a Caldroid month: present days green, absent red, leave yellow, as
 * the dashboard badges, with the count of each below.
 */
public class AttendanceActivity extends BaseActivity {

    private CaldroidFragment caldroidFragment;
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        setTitle("Attendance");
        linearLayout = findViewById(R.id.linearLayout);

        caldroidFragment = new CaldroidFragment();
        Bundle bundle = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0 while Caldroid's MONTH argument counts from 1, so March,
        // which is 2, is passed as 3.
        bundle.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        bundle.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        bundle.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
        bundle.putInt(CaldroidFragment.THEME_RESOURCE, R.style.AttendanceCalendar);
        caldroidFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, caldroidFragment);
        transaction.commit();

        // The copy cached at login shows first; the reply below redraws it.
        JsonArray cached = Util.readObject(JsonArray.class, this, "attendance", null);
        if (cached != null && cached.size() > 0) {
            updateCalendar(cached);
        }
        if (isConnectedToInternet()) {
            getAttendance();
        } else {
            Snackbar.make(linearLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    private void getAttendance() {
        AppService service = ServiceLoader.createService(AppService.class);
        service.attendance(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonArray>(this, true, false) {
            @Override
            protected void success(Response<JsonArray> response) {
                JsonArray days = response.body();
                // A missing or empty reply neither overwrites the stored copy nor redraws, so the
                // cached days stay on screen.
                if (days != null && days.size() > 0) {
                    Util.writeObject(AttendanceActivity.this, "attendance", days);
                    updateCalendar(days);
                }
            }

            // Both failure paths do nothing, leaving whatever the cached copy drew.
            @Override
            protected void failure(Response<JsonArray> response) {
            }

            @Override
            protected void failure(Throwable t) {
            }
        });
    }

    /**
     * Each day is {"date": "yyyy-MM-dd", "attendance": "P" | "A" | "L"}; other codes stay plain.
     */
    private void updateCalendar(JsonArray days) {
        // Local counters, so the pass over a fresh reply counts from zero instead of adding to the
        // cached pass.
        int present = 0, absent = 0, leave = 0;
        // Every entry is counted whatever its month, so the totals cover the whole array and not
        // only the month on screen.
        for (JsonElement element : days) {
            JsonObject day = element.getAsJsonObject();
            Date date = Util.convertToDate(day.get("date").getAsString());
            String code = day.get("attendance").getAsString();
            int drawable;
            // Codes match regardless of case, so "p" also counts as present.
            if ("P".equalsIgnoreCase(code)) {
                drawable = R.drawable.ic_green_curve;
                present++;
            } else if ("A".equalsIgnoreCase(code)) {
                drawable = R.drawable.ic_red_curve;
                absent++;
            } else if ("L".equalsIgnoreCase(code)) {
                drawable = R.drawable.ic_yellow_curve;
                leave++;
            } else {
                // Any other code gets neither a colour nor a count.
                continue;
            }
            caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(drawable), date);
            caldroidFragment.setTextColorForDate(R.color.white, date);
        }
        ((TextView) findViewById(R.id.txt_present)).setText("Present: " + present);
        ((TextView) findViewById(R.id.txt_absent)).setText("Absent: " + absent);
        ((TextView) findViewById(R.id.txt_leave)).setText("Leave: " + leave);
        // Applies the backgrounds and text colours set in the loop to the calendar.
        caldroidFragment.refreshView();
    }
}
