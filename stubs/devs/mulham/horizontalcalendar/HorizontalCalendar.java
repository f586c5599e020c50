// Stand-in for the HorizontalCalendar library (devs.mulham.horizontalcalendar, not served): puts
// the days from a start to an end date into the HorizontalCalendarView that the layout holds, and
// reports the day that is tapped.
package devs.mulham.horizontalcalendar;

import android.app.Activity;

import java.util.Date;

public class HorizontalCalendar {
    private HorizontalCalendarListener calendarListener;

    private HorizontalCalendar() {
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    void onDateSelected(Date date, int position) {
        calendarListener.onDateSelected(date, position);
    }

    public static class Builder {
        private final Activity activity;
        private final int viewId;
        private Date startDate;
        private Date endDate;
        private float textSizeDayNumber = 20;

        /** viewId is the id of the layout's HorizontalCalendarView. */
        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
        }

        public Builder startDate(Date startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder endDate(Date endDate) {
            this.endDate = endDate;
            return this;
        }

        /** In sp. */
        public Builder textSizeDayNumber(float size) {
            textSizeDayNumber = size;
            return this;
        }

        public HorizontalCalendar build() {
            HorizontalCalendar calendar = new HorizontalCalendar();
            HorizontalCalendarView view = activity.findViewById(viewId);
            view.showDays(calendar, startDate, endDate, textSizeDayNumber);
            return calendar;
        }
    }
}
