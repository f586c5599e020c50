/*
 * Lists events with a title and a date range, inflating a new row view on each getView call rather
 * than reusing convertView.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Event;
import com.seldavio.parents.util.Util;

import java.util.List;

public class EventListAdapter extends ArrayAdapter<Event> {

    public EventListAdapter(Context context, List<Event> events) {
        super(context, 0, events);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Event event = getItem(position);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.event_list_view, parent, false);

        TextView eventTitle = rootView.findViewById(R.id.event_title);
        TextView eventDate = rootView.findViewById(R.id.event_date);

        eventTitle.setText(event.getTitle());
        // The start and end each go through Util.formatDateWithFormat with the patterns yyyy-MM-dd
        // and dd-MMM-yyyy, and the two results are joined by " To ", so the range appears on one
        // line even when start and end are the same day.
        eventDate.setText(Util.formatDateWithFormat(event.getStart(), "yyyy-MM-dd", "dd-MMM-yyyy") + " To " + Util.formatDateWithFormat(event.getEnd(), "yyyy-MM-dd", "dd-MMM-yyyy"));

        return rootView;
    }
}
