// Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework, not served): year, month and day
// wheels kept within the range start..end (days follow the month's length); submit gives the
// listener the picked date as strings, month and day in two digits.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private int[] start = {2010, 1, 1};
    private int[] end = {2030, 12, 31};
    private int[] selected;
    private String yearLabel = "", monthLabel = "", dayLabel = "";
    private OnYearMonthDayPickListener listener;
    private NumberPicker year, month, day;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        selected = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        this.yearLabel = yearLabel;
        this.monthLabel = monthLabel;
        this.dayLabel = dayLabel;
    }

    public void setRange(int startYear, int endYear) {
        start = new int[]{startYear, 1, 1};
        end = new int[]{endYear, 12, 31};
    }

    public void setRangeStart(int startYear, int startMonth, int startDay) {
        start = new int[]{startYear, startMonth, startDay};
    }

    public void setRangeEnd(int endYear, int endMonth, int endDay) {
        end = new int[]{endYear, endMonth, endDay};
    }

    public void setSelectedItem(int year, int month, int day) {
        selected = new int[]{year, month, day};
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View makeWheels() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        year = wheel();
        month = wheel();
        day = wheel();
        year.setMinValue(start[0]);
        year.setMaxValue(Math.max(start[0], end[0]));
        year.setValue(clamp(selected[0], year.getMinValue(), year.getMaxValue()));
        month.setFormatter(value -> String.format(Locale.US, "%02d", value));
        day.setFormatter(value -> String.format(Locale.US, "%02d", value));
        updateMonths(selected[1]);
        updateDays(selected[2]);
        year.setOnValueChangedListener((picker, oldVal, newVal) -> {
            updateMonths(month.getValue());
            updateDays(day.getValue());
        });
        month.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays(day.getValue()));
        row.addView(year);
        row.addView(label(yearLabel));
        row.addView(month);
        row.addView(label(monthLabel));
        row.addView(day);
        row.addView(label(dayLabel));
        return row;
    }

    private void updateMonths(int wanted) {
        int y = year.getValue();
        int min = y == start[0] ? start[1] : 1;
        int max = y == end[0] ? end[1] : 12;
        month.setMinValue(min);
        month.setMaxValue(Math.max(min, max));
        month.setValue(clamp(wanted, month.getMinValue(), month.getMaxValue()));
    }

    private void updateDays(int wanted) {
        int y = year.getValue(), m = month.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int min = y == start[0] && m == start[1] ? start[2] : 1;
        int max = y == end[0] && m == end[1] ? Math.min(end[2], c.getActualMaximum(Calendar.DAY_OF_MONTH))
                : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setMinValue(min);
        day.setMaxValue(Math.max(min, max));
        day.setValue(clamp(wanted, day.getMinValue(), day.getMaxValue()));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDatePicked(String.valueOf(year.getValue()),
                    String.format(Locale.US, "%02d", month.getValue()),
                    String.format(Locale.US, "%02d", day.getValue()));
        }
    }
}
