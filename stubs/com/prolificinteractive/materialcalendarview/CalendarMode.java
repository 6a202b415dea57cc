// Stand-in for MaterialCalendarView 2.x's display mode (com.prolificinteractive:material-calendarview),
// which no registry serves: a month of weeks or a single week.
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS(6),
    WEEKS(1);

    /** Rows of days a page shows. */
    final int visibleWeeksCount;

    CalendarMode(int visibleWeeksCount) {
        this.visibleWeeksCount = visibleWeeksCount;
    }
}
