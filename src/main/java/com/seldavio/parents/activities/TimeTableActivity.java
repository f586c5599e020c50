/*
 * Shows the weekly timetable as one tab per day, each a TimeTableFragment holding that day's
 * periods. On every resume, callApi first draws any timetable cached under the "timetable" key.
 * When online it then fetches a fresh timetable, caches it under the same key and draws it again;
 * offline it shows a snackbar instead. updateTimeTable rebuilds the adapter from the array and
 * selects today's tab through Util.selectViewPagerTabByDay. The tab and page listener callbacks
 * keep the tab strip and the pager in step.
 */
package com.seldavio.parents.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.TimeTableTabFragmentAdapter;
import com.seldavio.parents.fragments.TimeTableFragment;
import com.seldavio.parents.model.Period;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class TimeTableActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, ViewPager
        .OnPageChangeListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout linearLayout;
    /**
     * Holds the last array passed to updateTimeTable, whether it came from the cache or the
     * server.
     */
    JsonArray timetableArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);

        tabLayout = findViewById(R.id.tab_layout);
        linearLayout = findViewById(R.id.linearLayout);
        tabLayout.setOnTabSelectedListener(this);
        viewPager = findViewById(R.id.viewpager);
        setTitle("Timetable");
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen redraws from the cache and, when
        // online, asks the server again.
        callApi();
    }

    public void callApi() {
        JsonArray jsonArray = Util.readObject(JsonArray.class, this, "timetable", null);
        // The cache is drawn first so that something shows while the request runs or when offline;
        // the network reply later replaces this adapter.
        if (jsonArray != null && !jsonArray.isJsonNull() && jsonArray.size() > 0) {
            updateTimeTable(jsonArray);
        }
        if (isConnectedToInternet()) {
            getTimeTable();
        } else {
            Snackbar.make(linearLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    public void getTimeTable() {
        AppService services = ServiceLoader.createService(AppService.class);
        String authorizationKey = Util.getAuthorizationKey(this);
        Call<JsonObject> call = services.timetable(authorizationKey);
        call.enqueue(new DataCallback<JsonObject>(this, true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (jsonObject != null && !jsonObject.isJsonNull()) {
                    // The array is cached before it is drawn so the next resume can show it
                    // without a network connection. If the body has no "timetable" key,
                    // getAsJsonArray returns null, and updateTimeTable draws no tabs.
                    Util.writeObject(TimeTableActivity.this, "timetable", jsonObject.getAsJsonArray("timetable"));
                    updateTimeTable(jsonObject.getAsJsonArray("timetable"));
                }
            }

            @Override
            protected void failure(Throwable throwable) {

            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }
        });
    }

    public void updateTimeTable(JsonArray jsonArray) {
        // A new adapter is built on every call, so each redraw replaces every day's fragment
        // instead of updating it.
        TimeTableTabFragmentAdapter adapter = new TimeTableTabFragmentAdapter(getSupportFragmentManager());
        this.timetableArray = jsonArray;
        if (timetableArray != null && timetableArray.size() > 0) {
            for (int i = 0;i < timetableArray.size();i++) {
                // Each entry needs a "day" string, which becomes the tab title, and a "periods"
                // array, which is converted into the fragment's periods argument.
                JsonObject timetableObj = timetableArray.get(i).getAsJsonObject();
                String day = timetableObj.get("day").getAsString();
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                TimeTableFragment f = new TimeTableFragment();
                Period[] periods = Util.convert(
                        Util.json(timetableObj.get("periods").getAsJsonArray()),
                        Period[].class);
                Bundle bun = new Bundle();
                bun.putParcelableArray("periods", periods);
                f.setArguments(bun);
                adapter.addFrag(f, day);
            }
        }
        // The adapter is set even when the array is null or empty, which leaves the pager with no
        // pages.
        viewPager.setAdapter(adapter);
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        // Passes today's Calendar.DAY_OF_WEEK value (Sunday 1 to Saturday 7); Util decides which
        // page that value selects.
        Util.selectViewPagerTabByDay(viewPager, today);
        tabLayout.setupWithViewPager(viewPager);
        // The listener is set again after setupWithViewPager, so tab taps still reach
        // onTabSelected.
        tabLayout.setOnTabSelectedListener(this);
        // Removing the listener before adding it keeps only one registration, even though this
        // method runs on every resume and every server reply.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step when the page changes by swiping. It relies on tabs and
        // pages matching one to one, which setupWithViewPager sets up.
        tabLayout.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
