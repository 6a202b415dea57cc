// Stand-in for MaterialCalendarView 2.x's long-click listener (com.prolificinteractive:material-calendarview),
// which no registry serves.
package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;

public interface OnDateLongClickListener {
    void onDateLongClick(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date);
}
