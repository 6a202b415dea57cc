// Stand-in for MaterialCalendarView 2.x's title formatter (com.prolificinteractive:material-calendarview),
// which no registry serves.
package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface TitleFormatter {
    /** The title of the page that starts on the given day. */
    CharSequence format(CalendarDay day);
}
