// Stand-in for MaterialCalendarView 2.x's day facade (com.prolificinteractive:material-calendarview),
// which no registry serves: collects the spans decorators add to one day.
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DayViewFacade {
    private final List<Object> spans = new ArrayList<>();

    DayViewFacade() {
    }

    /** Adds a span (a LineBackgroundSpan, or a CharacterStyle for the day number) to the day. */
    public void addSpan(Object span) {
        spans.add(span);
    }

    List<Object> getSpans() {
        return Collections.unmodifiableList(spans);
    }
}
