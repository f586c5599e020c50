/*
 * Renders timetable periods as rows showing the subject, the teacher in parentheses, a
 * start-to-end time span and the length in minutes. Each row inflates a fresh view, gets a
 * background colour chosen at random from eight textures, and is filled from its Period. The end
 * time is found by parsing the start as HH:mm, adding the duration in minutes, and formatting the
 * result with the same pattern.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Period;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeTableAdapter extends ArrayAdapter<Period> {
    /**
     * Indexed by Math.random() times eight, truncated to 0 through 7. A row can therefore change
     * colour each time it is redrawn.
     */
    private final int[] colors = {
            R.color.purple_texture, R.color.green_texture,
            R.color.yellow_texture, R.color.brown_texture,
            R.color.teal_texture, R.color.blue_texture,
            R.color.red_texture, R.color.light_green_texture,
    };

    public TimeTableAdapter(Context context, Period[] periods) {
        super(context, 0, periods);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Period period = getItem(position);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.timetable_list_view, parent, false);

        TextView subjectTextView = rowView.findViewById(R.id.subject);
        LinearLayout linearBackground = rowView.findViewById(R.id.ll_background);
        linearBackground.setBackgroundResource(colors[(int) (Math.random() * colors.length)]);
        TextView teacherTextView = rowView.findViewById(R.id.teacher);
        TextView startTimeTextView = rowView.findViewById(R.id.startTime);
        TextView durationTextView = rowView.findViewById(R.id.duration);
        subjectTextView.setText(period.getSubject());
        teacherTextView.setText("(" + period.getTeacher() + ")");
        String time = period.getStart_time();
        // The same pattern is used to parse and to format. So 08:30 plus a duration of 45 gives
        // 09:15, and 23:30 plus 45 wraps to 00:15 because only hours and minutes are printed.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date d = null;
        try {
            d = sdf.parse(time);
            Calendar calendar = Calendar.getInstance();
            if (d != null) {
                calendar.setTime(d);
                // The duration must be a whole number string. Otherwise Integer.parseInt throws
                // NumberFormatException, which is not caught here.
                calendar.add(Calendar.MINUTE, Integer.parseInt(period.getDuration()));
                String endTime = sdf.format(calendar.getTime());
                // The newlines put the span on three lines, for example 08:30, then to, then
                // 09:15.
                startTimeTextView.setText(period.getStart_time() + "\nto\n" + endTime);
            }
        } catch (ParseException e) {
            // A start time that does not match HH:mm becomes an unchecked exception thrown out of
            // getView.
            throw new RuntimeException(e);
        }
        // A duration of 45 shows as " 45 min", with a leading space.
        durationTextView.setText(" " + period.getDuration() + " min");
        return rowView;
    }
}
