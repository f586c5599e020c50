// Stand-in for the HorizontalCalendar library (devs.mulham.horizontalcalendar, not served): told
// which day was picked.
package devs.mulham.horizontalcalendar;

import java.util.Date;

public interface HorizontalCalendarListener {
    void onDateSelected(Date date, int position);
}
