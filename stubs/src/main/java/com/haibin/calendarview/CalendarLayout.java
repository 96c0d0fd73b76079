/*
 * Stand-in for calendarview's CalendarLayout (com.haibin, not served by any registry here): the
 * vertical container that holds the CalendarView above the content under it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
