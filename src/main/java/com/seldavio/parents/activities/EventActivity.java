/*
 * Shows school events on a month calendar with a list of that month's events below it. onCreate
 * attaches a calendar fragment opened at the current month, wires its listener and fetches the
 * event array once; the array is kept in events and also stored under "events".
 * updateEventCalendar then builds, off the main thread, a date-to-events map and an event list for
 * the month on screen. The map goes to the fragment as extra data and into eventsByDate, which
 * date taps read. Month swipes reuse the fetched array with no new request, and only after a first
 * non-empty fetch has set isConfigure.
 */
package com.seldavio.parents.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.EventListAdapter;
import com.seldavio.parents.fragments.EventCalendarFragment;
import com.seldavio.parents.model.Event;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

public class EventActivity extends BaseActivity {

    /**
     * Twelve colours, picked by an event's position in the array.
     */
    private static int[] eventColors = {R.color.material_green_500, R.color.material_red_500, R.color.material_brown_500,
            R.color.material_deep_orange_500, R.color.material_teal_500, R.color.material_pink_500,
            R.color.material_lime_900, R.color.maroon, R.color.material_cyan_500, R.color.material_deep_purple_500, R.color.material_grey_500, R.color.material_indigo_500};
    /**
     * Paired by index with eventColors, so both arrays must keep the same length and order.
     */
    private static int[] eventDrawables = {R.drawable.text_bg_green, R.drawable.text_bg_red, R.drawable.text_bg_brown, R.drawable.text_bg_orange, R.drawable.text_bg_teal, R.drawable.text_bg_pink,
            R.drawable.text_bg_lime, R.drawable.text_bg_maroon, R.drawable.text_bg_cyan, R.drawable.text_bg_purple, R.drawable.text_bg_grey, R.drawable.text_bg_indigo};
    public EventListAdapter eventListAdapter;
    public ListView listView;
    LinearLayout linearLayout;
    /**
     * The last fetched array, reused by onChangeMonth for every month swipe.
     */
    Event[] events;
    /**
     * Turns true only when a non-empty array arrives; before that, month swipes draw nothing.
     */
    boolean isConfigure = false;
    /**
     * Keyed by "yyyy-MM-dd"; stays null until the first map is built, so earlier taps show no
     * toast at all.
     */
    private HashMap<String, Set<Event>> eventsByDate;
    private CaldroidFragment caldroidFragment;
    private boolean sixWeekInCalendar = true;
    private int startDayOfWeek = CaldroidFragment.SUNDAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        listView = findViewById(R.id.list);

        linearLayout = findViewById(R.id.linearLayout);
        caldroidFragment = new EventCalendarFragment();

        // Setup arguments
        Bundle bundle = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar counts months from 0 and Caldroid from 1, so the third month, held as 2, is
        // passed as 3.
        bundle.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        bundle.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        bundle.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
        bundle.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, sixWeekInCalendar);
        bundle.putInt(CaldroidFragment.START_DAY_OF_WEEK, startDayOfWeek);
        bundle.putInt(CaldroidFragment.THEME_RESOURCE, R.style.AttendanceCalendar);

        caldroidFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Attach to the activity
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, caldroidFragment);
        fragmentTransaction.commit();

        setTitle("Events");
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Must use the same pattern as the keys written in updateEventCalendar, or no
                // lookup would match.
                String dateKey = Util.formatDate(date, "yyyy-MM-dd");
                if (eventsByDate != null) {
                    Set<Event> events = eventsByDate.get(dateKey);

                    String selectedDate = Util.formatDate(date, "dd MMM yyyy");
                    // The toast shows the tapped day and then each event title on a line of its
                    // own; an empty day gets the "No event on " prefix instead.
                    if (events != null && events.size() > 0) {
                        for (Event event : events) {
                            selectedDate = selectedDate + "\r\n";
                            selectedDate = selectedDate + event.getTitle();
                        }

                    } else {
                        selectedDate = "No event on " + selectedDate;
                    }
                    Toast.makeText(EventActivity.this, selectedDate, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {

                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month - 1);
                // Day 1 comes first so the start string is the month's opening day and
                // getActualMaximum measures that same month.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                String startDate = Util.formatDate(cal.getTime(), "yyyy-MM-dd");
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                String endDate = Util.formatDate(cal.getTime(), "yyyy-MM-dd");
                if (isConfigure && events != null && events.length > 0) {
                    updateEventCalendar(events, startDate, endDate);
                }
            }


            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }

        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);
        // When offline only a snackbar appears; the events stored under "events" are not read
        // here, so the calendar stays blank.
        if (isConnectedToInternet()) {
            caldroidFragment.refreshView();
            getEvents();
        } else {
            Snackbar.make(linearLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }


    }

    public void getEvents() {
        AppService appService = ServiceLoader.createService(AppService.class);
        // On success the month range comes from the fragment's current month and year, which may
        // differ from the opening month if the user swiped before the reply; null or empty replies
        // and failures change nothing.
        appService.events(Util.getAuthorizationKey(this)).enqueue(new DataCallback<Event[]>(this, true, false) {
            @Override
            protected void success(Response<Event[]> response) {
                events = response.body();

                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, caldroidFragment.getYear());
                cal.set(Calendar.MONTH, caldroidFragment.getMonth() - 1);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                String startDate = Util.formatDate(cal.getTime(), "yyyy-MM-dd");
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                String endDate = Util.formatDate(cal.getTime(), "yyyy-MM-dd");
                if (events != null && events.length > 0) {
                    isConfigure = true;
                    Util.writeObject(EventActivity.this, "events", events);
                    updateEventCalendar(events, startDate, endDate);
                }


            }

            @Override
            protected void failure(Response<Event[]> response) {
            }

            @Override
            protected void failure(Throwable t) {

            }
        });
    }


    /**
     * The task fills a map of its own, which replaces eventsByDate once it is done, so taps during
     * the task see the previous map whole.
     * Colours follow each event's position in the array, so they stay the same across months.
     */
    private void updateEventCalendar(Event[] events, String startDate, String endDate) {
        // Filled only by the task below and handed to eventsByDate when it finishes.
        final HashMap<String, Set<Event>> byDate = new HashMap<>();
        AsyncTask<Void, Void, List<Event>> asyncTask = new AsyncTask<Void, Void, List<Event>>() {


            @Override
            protected List<Event> doInBackground(Void... params) {

                List<Event> data = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(Util.convertToDate(startDate));
                Calendar lastDate = Calendar.getInstance();
                lastDate.setTime(Util.convertToDate(endDate));

                int index = 0;
                for (Event event : events) {
                    // Index 12, the thirteenth event, wraps around to the first colour.
                    int colorIndex = index % eventColors.length;
                    event.setColor(eventColors[colorIndex]);
                    event.setDrawable(eventDrawables[colorIndex]);
                    index++;
                }
                // Days are visited up to and including endDate, the month's last day.
                while (true) {
                    Date date = calendar.getTime();

                    // Each pass checks one day from startDate on and moves forward a day.
                    if (!calendar.after(lastDate)) {
                        long dayMillis = date.getTime();
                        for (Event event : events) {
                            Date eventStart = Util.convertToDate(event.getStart());
                            Date eventEnd = Util.convertToDate(event.getEnd());
                            // The day's instant is compared inclusively with the event's parsed
                            // start and end, so a day equal to either bound counts.
                            if (dayMillis >= eventStart.getTime() && dayMillis <= eventEnd.getTime()) {
                                String dateKey = Util.formatDate(date, "yyyy-MM-dd");
                                Set<Event> dayEvents = byDate.get(dateKey);
                                if (dayEvents == null) {
                                    dayEvents = new LinkedHashSet<>();
                                    byDate.put(dateKey, dayEvents);
                                }
                                // An event is added once for each day it covers, so a three-day
                                // event appears three times here until onPostExecute removes the
                                // repeats.
                                data.add(event);
                                dayEvents.add(event);
                            }
                        }
                        calendar.add(Calendar.DAY_OF_MONTH, 1);

                    } else {
                        break;
                    }
                }
                // The map reaches the calendar fragment under the key "events_by_date".
                Map<String, Object> extraData = new HashMap<>();
                extraData.put("events_by_date", byDate);
                caldroidFragment.setExtraData(extraData);
                return data;
            }

            @Override
            protected void onPostExecute(List<Event> data) {
                super.onPostExecute(data);
                eventsByDate = byDate;
                // A month with no overlapping events gets an empty list and a redrawn grid too.
                if (data != null) {
                    // Copying through a HashSet drops repeats, but the list order then follows the
                    // set's iteration, not the array.
                    Set<Event> setWithoutDuplicates = new HashSet(data);
                    data.clear();
                    data.addAll(setWithoutDuplicates);
                    caldroidFragment.refreshView();
                    eventListAdapter = new EventListAdapter(EventActivity.this, data);
                    listView.setAdapter(eventListAdapter);

                }
            }
        };

        // Each call starts a new task, so quick swipes can run several at once, and whichever
        // finishes last sets eventsByDate.
        asyncTask.execute();
    }


}
