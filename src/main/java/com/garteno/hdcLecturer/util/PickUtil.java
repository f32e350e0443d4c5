/*
 * Builds and styles wheel pickers from the cn.qqtheme picker library: an hour/minute double
 * picker, date-time pickers, date pickers and option pickers. They share cancel/submit colors,
 * grey header, divider color, text size 16 and mostly a line spacing multiplier of 3. Most methods
 * show the picker at once and pass the choice to the caller's listener. getCodeInfoPicker,
 * completeYearPicker and completeCodeInfoPicker instead return the configured picker unshown, so
 * the caller decides when to call show(). Initial selections come from the current time, from
 * Constants fields set elsewhere, or from index 0.
 */
package com.garteno.hdcLecturer.util;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.DateTimePicker;
import cn.qqtheme.framework.picker.DoublePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.garteno.hdcLecturer.model.CodeInfo;
import com.garteno.hdcLecturer.view.widget.CodeInfoPicker;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 选择器工具类
 */
public class PickUtil {

    // 选择时分
    public static void timePicker(Activity activity, List<String> data1, List<String> data2, DoublePicker.OnPickListener onPickListener) {
        DoublePicker picker = new DoublePicker(activity, data1, data2);
        picker.setCancelTextColor(Color.parseColor("#0EBF9C"));
        picker.setSubmitTextColor(Color.parseColor("#0EBF9C"));
        picker.setTopLineVisible(false);
        picker.setTopBackgroundColor(Color.parseColor("#f7f7f7"));
        picker.setDividerColor(Color.rgb(205, 205, 205));
        picker.setTextColor(Color.parseColor("#000000"), 0xFF999999);
        // The current hour string from DateUtils is looked up by equality in data1, so it only
        // matches if data1 uses the same text format.
        String hour = DateUtils.getHour();
        if (data1 != null) {
            // indexOf yields -1 when the hour is not an element of data1, and that -1 is passed on
            // unchanged. The second column always starts at index 0.
            int indexOf = data1.indexOf(hour);
            picker.setSelectedIndex(indexOf, 0);
        } else {
            // With no first-column data, selection falls back to the first row of each column.
            picker.setSelectedIndex(0, 0);
        }

        picker.setTextSize(16);
        // false keeps cycling on, so hour and minute wheels wrap from the last value to the first,
        // unlike the option pickers below, which pass true.
        picker.setCycleDisable(false);
        picker.setTextColor(Color.parseColor("#000000"));
        picker.setUseWeight(true);
        picker.setLineSpaceMultiplier(3);
        picker.setOnPickListener(onPickListener);
        picker.show();
    }

    // 选择年月日时分
    public static void yearPicker(Activity activity, DateTimePicker.OnYearMonthDayTimePickListener onDateTimePickListener) {
        DateTimePicker mPicker = new DateTimePicker(activity, 3);
        mPicker.setCancelTextColor(Color.parseColor("#0EBF9C"));
        mPicker.setSubmitTextColor(Color.parseColor("#0EBF9C"));
        mPicker.setTopLineVisible(false);
        mPicker.setLabel("年", "月", "日", "时", "分");
        mPicker.setTopBackgroundColor(Color.parseColor("#f7f7f7"));
        mPicker.setDividerColor(Color.rgb(205, 205, 205));
        mPicker.setTextColor(Color.parseColor("#000000"), 0xFF999999);
        mPicker.setTextSize(16);
        mPicker.setUseWeight(true);
        Calendar c = Calendar.getInstance();
        final int year1 = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives 1 to 12; March has MONTH 2 and becomes 3.
        final int month1 = (c.get(Calendar.MONTH) + 1);
        final int day1 = c.get(Calendar.DAY_OF_MONTH);
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);
        // Starting the range at today blocks past dates. The end is a fixed far date of
        // 2500-01-11.
        mPicker.setDateRangeStart(year1, month1, day1);
        mPicker.setDateRangeEnd(2500, 1, 11);
        mPicker.setLineSpaceMultiplier(3);
        // A zero in the stored year, month or day means no earlier choice, so the wheels open at
        // now. Otherwise they restore the stored date and time; hour and minute are not checked
        // because 0 is a valid value for them.
        if (Constants.year == 0 || Constants.month == 0 || Constants.day == 0) {
            mPicker.setSelectedItem(year1, month1, day1, hour, minute);

        } else {
            mPicker.setSelectedItem(Constants.year, Constants.month, Constants.day, Constants.hour, Constants.minute);
        }
        mPicker.setOnDateTimePickListener(onDateTimePickListener);
        mPicker.show();
    }

    // 选择年月日
    public static void yearPickeryun(Activity activity, DatePicker.OnYearMonthDayPickListener OnYearMonthDayPickListener) {
        // Only weight layout is set here; colors, labels and spacing keep the library defaults,
        // unlike the other pickers.
        DatePicker mPicker = new DatePicker(activity);
        mPicker.setUseWeight(true);
        Calendar c = Calendar.getInstance();
        // The range start and the selection below are both computed in GMT+8, so today is never
        // before the range start.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        mPicker.setRangeStart(year, month, day);
        mPicker.setRangeEnd(2500, 1, 11);

        // A second Calendar in the same zone gives the same date as the range start, so the
        // initial selection sits on the first selectable day.
        Calendar instance = Calendar.getInstance();
        instance.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int year1 = instance.get(Calendar.YEAR);
        int month1 = instance.get(Calendar.MONTH);
        int day1 = instance.get(Calendar.DAY_OF_MONTH);
        // month1 is zero-based from Calendar, hence the +1 here.
        mPicker.setSelectedItem(year1, month1 + 1, day1);
        mPicker.setOnDatePickListener(OnYearMonthDayPickListener);
        mPicker.show();
    }

    // 选择年月日
    public static void birthdayPicker(Activity activity, DatePicker.OnYearMonthDayPickListener onDateTimePickListener) {
        DatePicker mPicker = new DatePicker(activity, 0);
        mPicker.setCancelTextColor(Color.parseColor("#3497da"));
        mPicker.setSubmitTextColor(Color.parseColor("#3497da"));
        mPicker.setTopLineVisible(false);
        mPicker.setTopBackgroundColor(Color.parseColor("#f7f7f7"));
        mPicker.setDividerColor(Color.rgb(205, 205, 205));
        mPicker.setTextColor(Color.parseColor("#000000"), 0xFF999999);
        String label1 = "";
        String label2 = "";
        String label3 = "";
        // Empty labels leave no unit text beside the year, month and day values.
        mPicker.setLabel(label1, label2, label3);
        mPicker.setTextSize(16);
        mPicker.setUseWeight(true);
        // 设置最小年、月
        int startYear = 1900;
        int startMonth = 1;
        int startDay = 1;
        // 设置最大年、月
        int endYear = 2050;
        int endMonth = 1;
        int endDay = 1;
        // The range runs from 1900-01-01 to 2050-01-01, which covers past birth dates.
        mPicker.setRangeStart(startYear, startMonth, startDay);
        mPicker.setRangeEnd(endYear, endMonth, endDay);
        mPicker.setLineSpaceMultiplier(3);
        // No time zone is set here, so today is taken in the device zone, unlike yearPickeryun,
        // which uses GMT+8.
        Calendar instance = Calendar.getInstance();
        int year1 = instance.get(Calendar.YEAR);
        int month1 = instance.get(Calendar.MONTH);
        int day1 = instance.get(Calendar.DAY_OF_MONTH);
        mPicker.setSelectedItem(year1, month1 + 1, day1);
        mPicker.setOnDatePickListener(onDateTimePickListener);
        mPicker.show();
    }

    // 选择选项并显示到文本框
    public static void optionPicker(final TextView textView, Activity activity, String[] toStringArr) {
        // The picked item is written straight into textView, which is final so the anonymous
        // listener can use it.
        final OptionPicker picker = new OptionPicker(activity, toStringArr);
        picker.setCancelTextColor(Color.parseColor("#0EBF9C"));
        picker.setSubmitTextColor(Color.parseColor("#0EBF9C"));
        picker.setTopLineVisible(false);
        picker.setTopBackgroundColor(Color.parseColor("#f7f7f7"));
        picker.setDividerColor(Color.rgb(205, 205, 205));
        picker.setTextColor(Color.parseColor("#000000"), 0xFF999999);
        picker.setTextSize(16);
        // The wheel always opens on the first option, whatever text textView already shows.
        picker.setSelectedIndex(0);
        // true stops the wheel at both ends instead of wrapping around.
        picker.setCycleDisable(true);
        picker.setLineSpaceMultiplier(3);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {

            @Override
            public void onOptionPicked(int index, String item) {
                textView.setText(item);
            }
        });
        picker.show();
    }

    // 选择选项
    public static void optionPicker(Activity activity, List<String> textList, OptionPicker.OnOptionPickListener onOptionPickListener) {

        // Same styling as the array overloads; only the source type of the options differs.
        final OptionPicker picker = new OptionPicker(activity, textList);
        picker.setCancelTextColor(Color.parseColor("#0EBF9C"));
        picker.setSubmitTextColor(Color.parseColor("#0EBF9C"));
        picker.setTopLineVisible(false);
        picker.setTopBackgroundColor(Color.parseColor("#f7f7f7"));
        picker.setDividerColor(Color.rgb(205, 205, 205));
        picker.setTextColor(Color.parseColor("#000000"), 0xFF999999);
        picker.setTextSize(16);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setLineSpaceMultiplier(3);
        picker.setOnOptionPickListener(onOptionPickListener);
        picker.show();

    }

    // 选择选项
    public static void optionPicker(Activity activity, String[] toStringArr, OptionPicker.OnOptionPickListener onOptionPickListener) {

        final OptionPicker picker = new OptionPicker(activity, toStringArr);
        picker.setCancelTextColor(Color.parseColor("#0EBF9C"));
        picker.setSubmitTextColor(Color.parseColor("#0EBF9C"));
        picker.setTopLineVisible(false);
        picker.setTopBackgroundColor(Color.parseColor("#f7f7f7"));
        picker.setDividerColor(Color.rgb(205, 205, 205));
        picker.setTextColor(Color.parseColor("#000000"), 0xFF999999);
        picker.setTextSize(16);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setLineSpaceMultiplier(3);
        picker.setOnOptionPickListener(onOptionPickListener);
        picker.show();

    }

    // 选择代码项
    public static CodeInfoPicker getCodeInfoPicker(Activity activity, List<CodeInfo> textList, CodeInfoPicker.OnCodeInfoPickListener onCodeInfoPickListener) {
        // Configured but not shown; the caller must call show() on the returned picker.
        final CodeInfoPicker picker = new CodeInfoPicker(activity, textList);
        picker.setCancelTextColor(Color.parseColor("#0EBF9C"));
        picker.setSubmitTextColor(Color.parseColor("#0EBF9C"));
        picker.setTopLineVisible(false);
        picker.setTopBackgroundColor(Color.parseColor("#f7f7f7"));
        picker.setDividerColor(Color.parseColor("#F0f0f0"));
        picker.setTextColor(Color.parseColor("#353535"), 0xFF999999);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setLineSpaceMultiplier(3);
        picker.setOnOptionPickListener(onCodeInfoPickListener);
        return picker;

    }

    //全部
    public static DatePicker completeYearPicker(Activity activity, DatePicker.OnYearMonthDayPickListener onDateTimePickListener) {
        // Apart from the title text and color, this matches the dated pickers above but is
        // returned unshown.
        DatePicker mPicker = new DatePicker(activity);
        mPicker.setCancelTextColor(Color.parseColor("#0EBF9C"));
        mPicker.setSubmitTextColor(Color.parseColor("#0EBF9C"));
        mPicker.setTopLineVisible(false);
        mPicker.setTitleText("全部");
        mPicker.setTitleTextColor(Color.parseColor("#0EBF9C"));
        mPicker.setLabel("", "", "");
        mPicker.setTopBackgroundColor(Color.parseColor("#f7f7f7"));
        mPicker.setDividerColor(Color.rgb(205, 205, 205));
        mPicker.setTextColor(Color.parseColor("#000000"), 0xFF999999);
        mPicker.setTextSize(16);
        mPicker.setUseWeight(true);
        mPicker.setRangeEnd(2500, 1, 11);
        // Unlike yearPickeryun, the start is a fixed date, so past days back to 2016-08-29 can be
        // chosen. The initial selection is today in the device zone.
        mPicker.setRangeStart(2016, 8, 29);
        mPicker.setLineSpaceMultiplier(3);
        Calendar instance = Calendar.getInstance();
        int year1 = instance.get(Calendar.YEAR);
        int month1 = instance.get(Calendar.MONTH);
        int day1 = instance.get(Calendar.DAY_OF_MONTH);
        mPicker.setSelectedItem(year1, month1 + 1, day1);
        mPicker.setOnDatePickListener(onDateTimePickListener);
        return mPicker;
    }

    //  全部
    public static CodeInfoPicker completeCodeInfoPicker(Activity activity, List<CodeInfo> textList, CodeInfoPicker.OnCodeInfoPickListener onCodeInfoPickListener) {
        // Same as getCodeInfoPicker plus a title in the header; it is also returned unshown.
        final CodeInfoPicker picker = new CodeInfoPicker(activity, textList);
        picker.setCancelTextColor(Color.parseColor("#0EBF9C"));
        picker.setSubmitTextColor(Color.parseColor("#0EBF9C"));
        picker.setTopLineVisible(false);
        picker.setTitleText("全部");
        picker.setTitleTextColor(Color.parseColor("#0EBF9C"));
        picker.setTopBackgroundColor(Color.parseColor("#f7f7f7"));
        picker.setDividerColor(Color.parseColor("#F0f0f0"));
        picker.setTextColor(Color.parseColor("#353535"), 0xFF999999);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setLineSpaceMultiplier(3);
        picker.setOnOptionPickListener(onCodeInfoPickListener);
        return picker;
    }

    // 选择选项
    public static void blueOptionPicker(Activity activity, String[] toStringArr, OptionPicker.OnOptionPickListener onOptionPickListener) {
        // Blue variant: button colors and sizes differ. No line spacing multiplier is set, so the
        // library default spacing applies.
        final OptionPicker picker = new OptionPicker(activity, toStringArr);
        picker.setCancelTextColor(Color.parseColor("#3497da"));
        picker.setSubmitTextColor(Color.parseColor("#3497da"));
        picker.setCancelTextSize(16);
        picker.setSubmitTextSize(16);
        picker.setTopLineVisible(false);
        picker.setTopBackgroundColor(Color.parseColor("#f7f7f7"));
        picker.setDividerColor(Color.parseColor("#F0f0f0"));
        picker.setTextColor(Color.parseColor("#353535"), 0xFF999999);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
        picker.setOnOptionPickListener(onOptionPickListener);
        picker.show();
    }
}
