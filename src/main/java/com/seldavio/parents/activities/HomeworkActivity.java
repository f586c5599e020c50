/*
 * Shows homework for a day picked on a horizontal calendar. Each resume loads all homework records
 * with the stored authorization key. When the "homeworks" array is non-empty, it keeps them and
 * shows today's entry. Picking a date hands the matching record's JSON text to a new adapter, or
 * "{}" when none matches. Before the first successful load, picking a date does nothing.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.HomeworkListAdapter;
import com.seldavio.parents.fragments.HomeWorkFragment;
import com.seldavio.parents.model.Homework;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.HorizontalCalendarListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class HomeworkActivity extends BaseActivity {

    private HorizontalCalendar calendarView;
    private HomeworkListAdapter mAdapter;
    private HomeWorkFragment.OnFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    /**
     * Records from the last load with data; addToHomeWorkRecycler returns early while this is
     * null.
     */
    Homework[] homework;
    String status = "";

    List<Homework> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);

        // calendar range: from the first week of the year to four months ahead
        Calendar startDate = Calendar.getInstance();
        // Moves the start back to the same weekday in the first week of this year.
        startDate.set(Calendar.WEEK_OF_YEAR, 1);

        Calendar endDate = Calendar.getInstance();
        // Calendar is lenient by default, so hour 31 carries into the next day at 07:00 before
        // four months are added.
        endDate.set(Calendar.HOUR_OF_DAY, 31);
        endDate.add(Calendar.MONTH, 4);

        calendarView = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .startDate(startDate.getTime())
                .endDate(endDate.getTime())
                .textSizeDayNumber(15)
                .build();

        calendarView.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Date date, int position) {
                // Formatted as yyyy-MM-dd so it can match the homework_date text.
                String selectdate = Util.formatDate(date, "yyyy-MM-dd");
                addToHomeWorkRecycler(selectdate);
            }
        });


        relativeLayout = findViewById(R.id.linearLayout);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setHasFixedSize(true);
        setTitle("Homework");
    }

    @Override
    public void onResume() {
        super.onResume();
        callApi();
    }

    public void callApi() {
        if (isConnectedToInternet()) {
            getHomework();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void getHomework() {
        AppService service = ServiceLoader.createService(AppService.class);
        service.homework(Util.getAuthorizationKey(this)).enqueue(new DataCallback<JsonObject>(HomeworkActivity.this, true, false) {
            @Override
            protected void failure(Response<JsonObject> response) {
            }

            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject object = response.body();
                if (object != null && !object.isJsonNull()) {
                    try {
                        // Hidden first and shown again only by addToHomeWorkRecycler, so an empty
                        // or failed reply leaves the list hidden.
                        recyclerView.setVisibility(View.GONE);
                        // This conversion only tests whether the array has entries; the records
                        // are converted again below.
                        JsonArray json = Util.convert(Util.json(object.get("homeworks").getAsJsonArray()), JsonArray.class);
                        if (json != null && !json.isJsonNull() && json.size() > 0) {
                            homework = Util.convert(Util.json(object.get("homeworks").getAsJsonArray()), Homework[].class);

                            // Each load switches the view to today's homework, even if another
                            // date was picked before.
                            Date date = Calendar.getInstance().getTime();
                            String today = Util.formatDate(date, "yyyy-MM-dd");
                            addToHomeWorkRecycler(today);
                        }
                    } catch (Exception e) {
                        // Any conversion error is logged, and the list stays hidden.
                        Log.e("Exception", e.getMessage());
                        status = "failed";
                    }
                }
            }
        });
    }
    /**
     * Uses the first record whose date equals the given text, ignoring case; with no match, the
     * adapter gets "{}".
     */
    public void addToHomeWorkRecycler(String date) {
        String json = "{}";
        if (homework == null) {
            return;
        }
        for (Homework homework : homework) {
            if (date.equalsIgnoreCase(homework.getHomework_date())) {
                json = homework.getHomework_json();
                break;
            }
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Set just before the check, so once homework is loaded the adapter is rebuilt on every
        // call.
        status = "success";
        if (status.equals("success")) {
            mAdapter = new HomeworkListAdapter(HomeworkActivity.this, json);
            recyclerView.setAdapter(mAdapter);
        }
    }
}
