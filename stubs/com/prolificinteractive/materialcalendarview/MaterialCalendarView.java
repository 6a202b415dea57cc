// Stand-in for MaterialCalendarView 2.x (com.prolificinteractive:material-calendarview), which no
// registry serves: draws a month (or one week) of days under a title with arrows, marks the
// selected day, draws the spans of its decorators and reports taps, long presses, title taps and
// page changes to the listeners set on it.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.LineBackgroundSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.TemporalAdjusters;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MaterialCalendarView extends View {
    private static final int DAYS_IN_WEEK = 7;
    /** Rows above the days: the title and the week day names. */
    private static final int HEADER_ROWS = 2;

    private State state = new State(CalendarMode.MONTHS, WeekFields.of(Locale.getDefault()).getFirstDayOfWeek(), null, null);
    private LocalDate pageStart;
    @Nullable
    private CalendarDay selectedDate;

    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final Map<CalendarDay, DayViewFacade> decorations = new HashMap<>();

    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint weekDayPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable
    private Drawable titleBackground;
    private TitleFormatter titleFormatter = day -> DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()).format(day.getDate());

    @Nullable
    private OnDateSelectedListener dateListener;
    @Nullable
    private OnMonthChangedListener monthListener;
    @Nullable
    private OnDateLongClickListener longClickListener;
    @Nullable
    private OnTitleClickListener titleClickListener;

    private final GestureDetector gestureDetector;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        titlePaint.setTextSize(18 * density);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        weekDayPaint.setTextSize(12 * density);
        weekDayPaint.setTextAlign(Paint.Align.CENTER);
        weekDayPaint.setColor(Color.GRAY);
        datePaint.setTextSize(14 * density);
        datePaint.setTextAlign(Paint.Align.CENTER);
        selectionPaint.setColor(Color.GRAY);
        pageStart = pageFor(LocalDate.now());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                CalendarDay day = dayAt(e.getX(), e.getY());
                if (day != null && longClickListener != null) longClickListener.onDateLongClick(MaterialCalendarView.this, day);
            }

            @Override
            public boolean onFling(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                if (velocityX < 0) goToNext();
                else goToPrevious();
                return true;
            }
        });
    }

    // region state

    public State state() {
        return state;
    }

    /** The first day of the page on screen: the month's first day, or the week's first day. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.from(pageStart);
    }

    /** Shows the page that holds the given day. */
    public void setCurrentDate(@Nullable CalendarDay day) {
        if (day == null) return;
        showPage(pageFor(day.getDate()));
    }

    @Nullable
    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /** Selects the day, or clears the selection for null, without telling the date listener. */
    public void setSelectedDate(@Nullable CalendarDay day) {
        selectedDate = day;
        invalidate();
    }

    public CalendarMode getCalendarMode() {
        return state.calendarMode;
    }

    public void goToPrevious() {
        if (canGoBack()) showPage(step(pageStart, -1));
    }

    public void goToNext() {
        if (canGoForward()) showPage(step(pageStart, 1));
    }

    // endregion

    // region listeners and look

    public void setOnDateChangedListener(@Nullable OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(@Nullable OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void setOnDateLongClickListener(@Nullable OnDateLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnTitleClickListener(@Nullable OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    public void setTitleFormatter(@Nullable TitleFormatter formatter) {
        titleFormatter = formatter != null ? formatter
                : day -> DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()).format(day.getDate());
        invalidate();
    }

    public void setSelectionColor(int color) {
        selectionPaint.setColor(color);
        invalidate();
    }

    public void setHeaderTextAppearance(int resId) {
        applyTextAppearance(titlePaint, resId);
    }

    public void setDateTextAppearance(int resId) {
        applyTextAppearance(datePaint, resId);
    }

    public void setWeekDayTextAppearance(int resId) {
        applyTextAppearance(weekDayPaint, resId);
    }

    /** A drawable behind the title, or none for 0. */
    public void setTitleBackgroundResource(int resId) {
        titleBackground = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void addDecorators(Collection<? extends DayViewDecorator> newDecorators) {
        decorators.addAll(newDecorators);
        invalidateDecorators();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        invalidateDecorators();
    }

    public void removeDecorators() {
        decorators.clear();
        invalidateDecorators();
    }

    /** Asks every decorator again, for instance after the data they read has changed. */
    public void invalidateDecorators() {
        decorations.clear();
        invalidate();
    }

    private void applyTextAppearance(TextPaint paint, int resId) {
        // The attributes are sorted as obtainStyledAttributes needs: textSize before textColor.
        TypedArray attributes = getContext().obtainStyledAttributes(resId, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        try {
            paint.setTextSize(attributes.getDimension(0, paint.getTextSize()));
            ColorStateList color = attributes.getColorStateList(1);
            if (color != null) paint.setColor(color.getDefaultColor());
        } finally {
            attributes.recycle();
        }
        requestLayout();
        invalidate();
    }

    // endregion

    // region paging

    private LocalDate pageFor(LocalDate date) {
        return state.calendarMode == CalendarMode.MONTHS
                ? date.withDayOfMonth(1)
                : date.with(TemporalAdjusters.previousOrSame(state.firstDayOfWeek));
    }

    private LocalDate step(LocalDate page, int pages) {
        return state.calendarMode == CalendarMode.MONTHS ? page.plusMonths(pages) : page.plusWeeks(pages);
    }

    private LocalDate gridStart() {
        return pageStart.with(TemporalAdjusters.previousOrSame(state.firstDayOfWeek));
    }

    private boolean canGoBack() {
        return state.minDate == null || step(pageStart, -1).isAfter(pageFor(state.minDate.getDate()).minusDays(1));
    }

    private boolean canGoForward() {
        return state.maxDate == null || !step(pageStart, 1).isAfter(pageFor(state.maxDate.getDate()));
    }

    private LocalDate clampPage(LocalDate page) {
        if (state.minDate != null && page.isBefore(pageFor(state.minDate.getDate()))) return pageFor(state.minDate.getDate());
        if (state.maxDate != null && page.isAfter(pageFor(state.maxDate.getDate()))) return pageFor(state.maxDate.getDate());
        return page;
    }

    private void showPage(LocalDate page) {
        LocalDate clamped = clampPage(page);
        if (clamped.equals(pageStart)) return;
        pageStart = clamped;
        invalidate();
        if (monthListener != null) monthListener.onMonthChanged(this, getCurrentDate());
    }

    private boolean isEnabled(LocalDate date) {
        return (state.minDate == null || !date.isBefore(state.minDate.getDate()))
                && (state.maxDate == null || !date.isAfter(state.maxDate.getDate()));
    }

    /** Whether the page shows this date: its month in month mode, any day of the week otherwise. */
    private boolean isOnPage(LocalDate date) {
        return state.calendarMode == CalendarMode.WEEKS || date.getMonthValue() == pageStart.getMonthValue();
    }

    // endregion

    // region measuring, drawing and touch

    private float tileWidth() {
        return getWidth() / (float) DAYS_IN_WEEK;
    }

    private float tileHeight() {
        return getHeight() / (float) (HEADER_ROWS + state.calendarMode.visibleWeeksCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Math.round(DAYS_IN_WEEK * 44 * getResources().getDisplayMetrics().density);
        }
        // Square day tiles; the title and the week day names take one tile row each.
        int desiredHeight = (HEADER_ROWS + state.calendarMode.visibleWeeksCount) * width / DAYS_IN_WEEK;
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float tileW = tileWidth();
        float tileH = tileHeight();

        if (titleBackground != null) {
            titleBackground.setBounds(0, 0, getWidth(), Math.round(tileH));
            titleBackground.draw(canvas);
        }
        float titleBaseline = tileH / 2 - (titlePaint.ascent() + titlePaint.descent()) / 2;
        canvas.drawText(titleFormatter.format(getCurrentDate()).toString(), getWidth() / 2f, titleBaseline, titlePaint);
        if (canGoBack()) canvas.drawText("‹", tileW / 2, titleBaseline, titlePaint);
        if (canGoForward()) canvas.drawText("›", getWidth() - tileW / 2, titleBaseline, titlePaint);

        float weekDayBaseline = tileH + tileH / 2 - (weekDayPaint.ascent() + weekDayPaint.descent()) / 2;
        for (int column = 0; column < DAYS_IN_WEEK; column++) {
            DayOfWeek dayOfWeek = state.firstDayOfWeek.plus(column);
            canvas.drawText(dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                    column * tileW + tileW / 2, weekDayBaseline, weekDayPaint);
        }

        LocalDate date = gridStart();
        for (int row = 0; row < state.calendarMode.visibleWeeksCount; row++) {
            for (int column = 0; column < DAYS_IN_WEEK; column++, date = date.plusDays(1)) {
                if (isOnPage(date)) drawDay(canvas, CalendarDay.from(date), column * tileW, (HEADER_ROWS + row) * tileH, tileW, tileH);
            }
        }
    }

    private void drawDay(Canvas canvas, CalendarDay day, float left, float top, float tileW, float tileH) {
        float centerX = left + tileW / 2;
        float centerY = top + tileH / 2;
        if (day.equals(selectedDate)) {
            canvas.drawCircle(centerX, centerY, Math.min(tileW, tileH) / 2 - getResources().getDisplayMetrics().density * 2, selectionPaint);
        }
        TextPaint paint = new TextPaint(datePaint);
        if (!isEnabled(day.getDate())) paint.setAlpha(0x60);
        String text = String.valueOf(day.getDay());
        List<Object> spans = decorationFor(day).getSpans();
        // Only CharacterStyle and LineBackgroundSpan spans change the drawing here and other spans
        // are ignored, while the library sets every added span on the day's label text.
        for (Object span : spans) {
            if (span instanceof CharacterStyle) ((CharacterStyle) span).updateDrawState(paint);
        }
        int baseline = Math.round(centerY - (paint.ascent() + paint.descent()) / 2);
        for (Object span : spans) {
            if (span instanceof LineBackgroundSpan) {
                ((LineBackgroundSpan) span).drawBackground(canvas, paint, Math.round(left), Math.round(left + tileW),
                        Math.round(baseline + paint.ascent()), baseline, Math.round(baseline + paint.descent()),
                        text, 0, text.length(), 0);
            }
        }
        canvas.drawText(text, centerX, baseline, paint);
    }

    private DayViewFacade decorationFor(CalendarDay day) {
        DayViewFacade facade = decorations.get(day);
        if (facade == null) {
            facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) decorator.decorate(facade, day);
            }
            decorations.put(day, facade);
        }
        return facade;
    }

    @Nullable
    private CalendarDay dayAt(float x, float y) {
        int row = (int) (y / tileHeight()) - HEADER_ROWS;
        int column = (int) (x / tileWidth());
        if (row < 0 || row >= state.calendarMode.visibleWeeksCount || column < 0 || column >= DAYS_IN_WEEK) return null;
        LocalDate date = gridStart().plusDays((long) row * DAYS_IN_WEEK + column);
        return isOnPage(date) && isEnabled(date) ? CalendarDay.from(date) : null;
    }

    private void onTap(float x, float y) {
        if (y < tileHeight()) {
            if (x < tileWidth()) goToPrevious();
            else if (x > getWidth() - tileWidth()) goToNext();
            else if (titleClickListener != null) titleClickListener.onTitleClick(this, getCurrentDate());
            return;
        }
        CalendarDay day = dayAt(x, y);
        if (day == null) return;
        setSelectedDate(day);
        if (dateListener != null) dateListener.onDateSelected(this, day, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    // endregion

    /** What the calendar shows: mode, first day of the week and the range of days. */
    public class State {
        public final CalendarMode calendarMode;
        public final DayOfWeek firstDayOfWeek;
        @Nullable
        public final CalendarDay minDate;
        @Nullable
        public final CalendarDay maxDate;

        State(CalendarMode calendarMode, DayOfWeek firstDayOfWeek, @Nullable CalendarDay minDate, @Nullable CalendarDay maxDate) {
            this.calendarMode = calendarMode;
            this.firstDayOfWeek = firstDayOfWeek;
            this.minDate = minDate;
            this.maxDate = maxDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    /** Changes to the state, applied together by {@link #commit()}. */
    public class StateBuilder {
        private CalendarMode calendarMode;
        private DayOfWeek firstDayOfWeek;
        @Nullable
        private CalendarDay minDate;
        @Nullable
        private CalendarDay maxDate;

        StateBuilder(State from) {
            calendarMode = from.calendarMode;
            firstDayOfWeek = from.firstDayOfWeek;
            minDate = from.minDate;
            maxDate = from.maxDate;
        }

        public StateBuilder setFirstDayOfWeek(DayOfWeek day) {
            firstDayOfWeek = day;
            return this;
        }

        public StateBuilder setMinimumDate(@Nullable CalendarDay day) {
            minDate = day;
            return this;
        }

        public StateBuilder setMaximumDate(@Nullable CalendarDay day) {
            maxDate = day;
            return this;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            calendarMode = mode;
            return this;
        }

        public void commit() {
            LocalDate shown = selectedDate != null && state.calendarMode != calendarMode ? selectedDate.getDate() : pageStart;
            state = new State(calendarMode, firstDayOfWeek, minDate, maxDate);
            pageStart = clampPage(pageFor(shown));
            requestLayout();
            invalidate();
        }
    }
}
