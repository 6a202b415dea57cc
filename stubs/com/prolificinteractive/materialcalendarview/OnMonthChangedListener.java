// Stand-in for MaterialCalendarView 2.x's page listener (com.prolificinteractive:material-calendarview),
// which no registry serves: told the first day of the page shown after a change.
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
