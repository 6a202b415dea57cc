// Stand-in for MaterialCalendarView 2.x's day decorator (com.prolificinteractive:material-calendarview),
// which no registry serves: picks days and adds spans to how they are drawn.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view, CalendarDay day);
}
