// Stand-in for MaterialCalendarView 2.x's date listener (com.prolificinteractive:material-calendarview),
// which no registry serves.
package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;

public interface OnDateSelectedListener {
    void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
