/*
 * Stand-in for calendarview's CalendarView (com.haibin, not served by any registry here): a month
 * view (week-day header and a 6x7 grid of days, weeks starting on Sunday) that opens on the current
 * month with today selected. A tap on a day selects it and reports it as a click, unless the
 * intercept listener claims the day: such days are greyed and a tap on one only goes to
 * onCalendarInterceptClick. A horizontal swipe moves to the next or previous month and reports the
 * new year and month (1-12).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        /**
         * This stub has no minimum or maximum date, so nothing here ever calls
         * onCalendarOutOfRange; the library calls it when a day outside the set range is tapped.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final int SELECTED_COLOR = 0xFF7C4DFF;

    private final TextView[] mCells = new TextView[42];
    private final java.util.Calendar mMonth = java.util.Calendar.getInstance();
    private final GestureDetector mGesture;
    private Calendar mSelected;
    private OnCalendarSelectListener mSelectListener;
    private OnCalendarInterceptListener mInterceptListener;
    private OnMonthChangeListener mMonthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet goes only to LinearLayout, so the library's own XML attributes, such as
     * colours, week start or date range, are not read here.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        String[] weekDays = DateFormatSymbols.getInstance().getShortWeekdays();
        LinearLayout header = new LinearLayout(context);
        for (int i = java.util.Calendar.SUNDAY; i <= java.util.Calendar.SATURDAY; i++) {
            header.addView(cell(weekDays[i]), new LayoutParams(0, rowHeight, 1));
        }
        addView(header);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView day = cell("");
                day.setOnClickListener(v -> onDayClick((Calendar) v.getTag()));
                mCells[row * 7 + col] = day;
                line.addView(day, new LayoutParams(0, rowHeight, 1));
            }
            addView(line);
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        mSelected = new Calendar(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH));
        mMonth.clear();
        mMonth.set(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), 1);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                changeMonth(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
        render();
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mInterceptListener = listener;
        render();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    private boolean intercepted(Calendar day) {
        return mInterceptListener != null && mInterceptListener.onCalendarIntercept(day);
    }

    private void onDayClick(Calendar day) {
        if (day == null) return;
        if (intercepted(day)) {
            mInterceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        mSelected = day;
        render();
        if (mSelectListener != null) mSelectListener.onCalendarSelect(day, true);
    }

    private void changeMonth(int delta) {
        mMonth.add(java.util.Calendar.MONTH, delta);
        render();
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mMonth.get(java.util.Calendar.YEAR), mMonth.get(java.util.Calendar.MONTH) + 1);
        }
    }

    private void render() {
        int year = mMonth.get(java.util.Calendar.YEAR);
        int month = mMonth.get(java.util.Calendar.MONTH) + 1;
        int offset = mMonth.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = mMonth.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < mCells.length; i++) {
            TextView view = mCells[i];
            int dayOfMonth = i - offset + 1;
            // Cells before the first and after the last day of the month stay blank with a null
            // tag, so tapping them does nothing. By default the library fills these cells with
            // days of the neighbouring months.
            Calendar day = dayOfMonth >= 1 && dayOfMonth <= days ? new Calendar(year, month, dayOfMonth) : null;
            view.setTag(day);
            view.setText(day == null ? "" : String.valueOf(dayOfMonth));
            view.setBackground(null);
            if (day == null) continue;
            if (day.equals(mSelected)) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(SELECTED_COLOR);
                view.setBackground(circle);
                view.setTextColor(Color.WHITE);
            } else {
                view.setTextColor(intercepted(day) ? Color.LTGRAY : day.isCurrentDay() ? SELECTED_COLOR : Color.DKGRAY);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mGesture.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
