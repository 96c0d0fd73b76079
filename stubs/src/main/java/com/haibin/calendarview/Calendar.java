/*
 * Stand-in for calendarview's Calendar (com.haibin, not served by any registry here): one day of
 * the month view, with the flags the callers read. isDayPassed is true for a day before today.
 */
package com.haibin.calendarview;

public class Calendar {
    private final long mTimeInMillis;
    private final boolean mCurrentDay;
    private final boolean mWeekend;
    private final boolean mDayPassed;

    /** month is 1-12. */
    Calendar(int year, int month, int day) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        mTimeInMillis = date.getTimeInMillis();
        int weekDay = date.get(java.util.Calendar.DAY_OF_WEEK);
        mWeekend = weekDay == java.util.Calendar.SATURDAY || weekDay == java.util.Calendar.SUNDAY;
        java.util.Calendar now = java.util.Calendar.getInstance();
        int compare = Integer.compare(year * 10000 + month * 100 + day, now.get(java.util.Calendar.YEAR) * 10000
                + (now.get(java.util.Calendar.MONTH) + 1) * 100 + now.get(java.util.Calendar.DAY_OF_MONTH));
        mCurrentDay = compare == 0;
        mDayPassed = compare < 0;
    }

    /** Local midnight at the start of the day. */
    public long getTimeInMillis() {
        return mTimeInMillis;
    }

    public boolean isCurrentDay() {
        return mCurrentDay;
    }

    public boolean isWeekend() {
        return mWeekend;
    }

    public boolean isDayPassed() {
        return mDayPassed;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).mTimeInMillis == mTimeInMillis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mTimeInMillis);
    }
}
