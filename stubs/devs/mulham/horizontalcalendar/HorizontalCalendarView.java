// Stand-in for the HorizontalCalendar library (devs.mulham.horizontalcalendar, not served): the
// strip of days, one TextView each (day name, day number, month), today selected at first; a tap
// selects that day and reports it with its position from the start.
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HorizontalCalendarView extends HorizontalScrollView {
    private final LinearLayout days;
    private View selected;

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        days = new LinearLayout(context);
        addView(days);
    }

    void showDays(HorizontalCalendar calendar, Date startDate, Date endDate, float textSizeDayNumber) {
        days.removeAllViews();
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        SimpleDateFormat month = new SimpleDateFormat("MMM", Locale.getDefault());
        int numberSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeDayNumber, getResources().getDisplayMetrics());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        long today = startOfDay(new Date()).getTimeInMillis();
        Calendar last = startOfDay(endDate);
        Calendar day = startOfDay(startDate);
        for (int position = 0; !day.after(last); position++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            Date date = day.getTime();
            String number = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
            String name = dayName.format(date) + "\n";
            SpannableString text = new SpannableString(name + number + "\n" + month.format(date));
            text.setSpan(new AbsoluteSizeSpan(numberSize), name.length(), name.length() + number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView dayView = new TextView(getContext());
            dayView.setText(text);
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(padding, padding, padding, padding);
            final int dayPosition = position;
            dayView.setOnClickListener(v -> {
                select(v);
                calendar.onDateSelected(date, dayPosition);
            });
            days.addView(dayView);
            if (day.getTimeInMillis() == today) {
                select(dayView);
                post(() -> scrollTo(dayView.getLeft(), 0));
            }
        }
    }

    private void select(View dayView) {
        if (selected != null) {
            selected.setSelected(false);
            selected.setBackgroundColor(Color.TRANSPARENT);
        }
        selected = dayView;
        dayView.setSelected(true);
        dayView.setBackgroundColor(Color.LTGRAY);
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
