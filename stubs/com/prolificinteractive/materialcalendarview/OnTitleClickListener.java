// Stand-in for MaterialCalendarView 2.x's title click (com.prolificinteractive:material-calendarview),
// which no registry serves: told the first day of the page whose title was tapped, as its callers
// read it.
package com.prolificinteractive.materialcalendarview;

public interface OnTitleClickListener {
    void onTitleClick(MaterialCalendarView widget, CalendarDay date);
}
