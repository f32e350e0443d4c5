// Stand-in for cn.qqtheme.framework.picker.DateTimePicker (WheelPicker 1.5.x, not served): wheels for year,
// month and day within a date range, plus hour (0-23) and minute wheels. The listener gets the year and
// zero-padded month, day, hour and minute ("2024", "05", "09", "08", "05").
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateTimePicker extends WheelPicker {
    public static final int NONE = -1;

    private int[] start = {1970, 1, 1}, end = {2100, 12, 31}, selected = new int[5];
    private final int[] mins = new int[5];
    private String[] labels = {"年", "月", "日", "时", "分"};
    private final NumberPicker[] wheels;
    private OnYearMonthDayTimePickListener onDateTimePickListener;

    /** timeMode NONE has no time wheels; HOUR_24 (3, the one callers pass) adds hour and minute wheels. */
    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
        wheels = new NumberPicker[timeMode == NONE ? 3 : 5];
    }

    public void setDateRangeStart(int year, int month, int day) {
        start = new int[]{year, month, day};
    }

    public void setDateRangeEnd(int year, int month, int day) {
        end = new int[]{year, month, day};
    }

    /** month is 1-12; values outside the range are brought into it when the picker shows. */
    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selected = new int[]{year, month, day, hour, minute};
    }

    public void setLabel(String year, String month, String day, String hour, String minute) {
        labels = new String[]{year, month, day, hour, minute};
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        onDateTimePickListener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout row) {
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = newWheel(row);
        }
        setRange(0, start[0], end[0], selected[0]);
        fillMonthAndDay(selected[1], selected[2]);
        NumberPicker.OnValueChangeListener dateChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillMonthAndDay(value(1), value(2));
            }
        };
        wheels[0].setOnValueChangedListener(dateChanged);
        wheels[1].setOnValueChangedListener(dateChanged);
        if (wheels.length == 5) {
            setRange(3, 0, 23, selected[3]);
            setRange(4, 0, 59, selected[4]);
        }
    }

    /** Refills the month and day wheels for the picked year (and month), keeping month and day where they fit. */
    private void fillMonthAndDay(int month, int day) {
        int year = value(0);
        setRange(1, year == start[0] ? start[1] : 1, year == end[0] ? end[1] : 12, month);
        month = value(1);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean first = year == start[0] && month == start[1], last = year == end[0] && month == end[1];
        setRange(2, first ? start[2] : 1, last ? Math.min(end[2], days) : days, day);
    }

    private void setRange(int wheel, int min, int max, int value) {
        mins[wheel] = min;
        List<String> items = new ArrayList<>();
        for (int v = min; v <= max; v++) {
            items.add(pad(v));
        }
        fill(wheels[wheel], items, labels[wheel], value - min);
    }

    private int value(int wheel) {
        return mins[wheel] + wheels[wheel].getValue();
    }

    /** Zero-padded to two digits; a year shows as it is. */
    private static String pad(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    @Override
    protected void onSubmit() {
        String[] picked = new String[5];
        for (int i = 0; i < wheels.length; i++) {
            picked[i] = pad(value(i));
        }
        if (onDateTimePickListener != null) {
            onDateTimePickListener.onDateTimePicked(picked[0], picked[1], picked[2], picked[3], picked[4]);
        }
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
