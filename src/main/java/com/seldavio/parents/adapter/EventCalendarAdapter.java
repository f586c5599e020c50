/*
 * Draws each day cell of a Caldroid month grid, colouring the day number and the background by
 * whether the date falls outside the shown month, is disabled, is selected or is today. It then
 * adds one small strip per event on that date. Events come through extraData under EVENTS_BY_DATE
 * as a map from date strings to sets of Event. Everything else it decides from state inherited
 * from CaldroidGridAdapter: datetimeList, month, the min and max dates, disableDates and
 * selectedDates.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Event;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.Map;
import java.util.Set;

public class EventCalendarAdapter extends CaldroidGridAdapter {

    /**
     * The hosting code must put the date-to-events map into extraData under this key, with each
     * key written as a four-digit year, two-digit month and two-digit day joined by hyphens,
     * matching the format used below.
     */
    public static final String EVENTS_BY_DATE = "events_by_date";

    public EventCalendarAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cellView = convertView;

        if (convertView == null) {
            // Only a cell with nothing to recycle is inflated; it gets no parent because the grid
            // lays out its cells itself.
            cellView = layoutInflater.inflate(R.layout.custom_event_calendar_cell, null);
        }

        // Padding is saved now and restored at the end because setting a background drawable can
        // replace the view's padding with the drawable's own.
        int topPadding = cellView.getPaddingTop();
        int leftPadding = cellView.getPaddingLeft();
        int bottomPadding = cellView.getPaddingBottom();
        int rightPadding = cellView.getPaddingRight();

        TextView dateTextView = cellView.findViewById(R.id.tv);
        LinearLayout eventLayout = cellView.findViewById(R.id.event_layout);
        // A recycled cell still holds the previous date's event strips, so they are removed before
        // new ones are added.
        eventLayout.removeAllViews();

        // Black is reset first because a recycled cell may carry a grey or disabled colour; dates
        // from a neighbouring month then switch to dark gray.
        dateTextView.setTextColor(Color.BLACK);

        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = context.getResources();

        if (dateTime.getMonth() != month) {
            dateTextView.setTextColor(resources
                    .getColor(R.color.caldroid_darker_gray));
        }

        boolean shouldResetDiabledView = false;
        boolean shouldResetSelectedView = false;

        // A date is disabled when it is before minDateTime, after maxDateTime or listed in
        // disableDates; each test is skipped when its bound or list is null.
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {

            dateTextView.setTextColor(CaldroidFragment.disabledTextColor);
            // When the value is -1 the built-in disable_cell background is used; otherwise the
            // drawable set on CaldroidFragment is.
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                cellView.setBackgroundResource(R.drawable.disable_cell);
            } else {
                cellView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }

            // Today keeps its grey background even when it is disabled.
            if (dateTime.equals(getToday())) {
                cellView.setBackgroundResource(R.color.material_grey_300);
            }

        } else {
            shouldResetDiabledView = true;
        }

        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            cellView.setBackgroundColor(resources
                    .getColor(R.color.caldroid_sky_blue));

            dateTextView.setTextColor(Color.BLACK);

        } else {
            shouldResetSelectedView = true;
        }

        // Only cells that are neither disabled nor selected get the today or default background,
        // so a disabled background or the selected sky blue is never overwritten.
        if (shouldResetDiabledView && shouldResetSelectedView) {
            // Customize for today
            if (dateTime.equals(getToday())) {
                cellView.setBackgroundResource(R.color.material_grey_300);
            } else {
                cellView.setBackgroundResource(R.drawable.cell_bg);
            }
        }

        if (extraData != null && extraData.containsKey(EVENTS_BY_DATE)) {
            //noinspection unchecked
            Map<String, Set<Event>> dateAndEvents = (Map<String, Set<Event>>) extraData.get(EVENTS_BY_DATE);
            // Formats the date in the same shape as the map keys, so a cell only finds events
            // stored under exactly that string.
            String dateString = dateTime.format("YYYY-MM-DD");
            Set<Event> events = dateAndEvents.get(dateString);
            if (events != null && events.size() > 0) {
                for (Event event : events) {
                    View eventView = layoutInflater.inflate(R.layout.event_view, eventLayout, false);
                    // event.getColor() is used as a resource id for the strip's background.
                    eventView.setBackgroundResource(event.getColor());
                    eventLayout.addView(eventView);
                }
            }
        }

        dateTextView.setText(String.valueOf(dateTime.getDay()));
        // Puts back the padding saved before any background change.
        cellView.setPadding(leftPadding, topPadding, rightPadding,
                bottomPadding);

        return cellView;
    }
}
