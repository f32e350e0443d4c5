// Stand-in for cn.qqtheme.framework.picker.DatePicker (WheelPicker 1.5.x, not served): year, month and day
// wheels within a date range; the listener gets the year and zero-padded month and day ("1990", "05", "12").
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class DatePicker extends DateTimePicker {
    public DatePicker(Activity activity) {
        super(activity, NONE);
    }

    /** mode: callers pass 0, the library's YEAR_MONTH_DAY. */
    public DatePicker(Activity activity, int mode) {
        super(activity, NONE);
    }

    public void setRangeStart(int year, int month, int day) {
        setDateRangeStart(year, month, day);
    }

    public void setRangeEnd(int year, int month, int day) {
        setDateRangeEnd(year, month, day);
    }

    public void setSelectedItem(int year, int month, int day) {
        setSelectedItem(year, month, day, 0, 0);
    }

    public void setLabel(String year, String month, String day) {
        setLabel(year, month, day, "", "");
    }

    public void setOnDatePickListener(final OnYearMonthDayPickListener listener) {
        setOnDateTimePickListener(new OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                listener.onDatePicked(year, month, day);
            }
        });
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
