/*
 * Combines year, month and day wheels into one date picker that reports a "year-month-day" string
 * with unpadded numbers. A year or month change only resizes the day wheel's list, while a day
 * selection reports the date.
 */
package cn.brarodex.brarodex.widget.wheelpicker.widget.curved;

import android.content.Context;

import cn.brarodex.brarodex.widget.wheelpicker.core.AbstractWheelPicker;

import java.util.Calendar;

/**
 * 日期滚轮：年、月、日；选中时回调 onWheelSelected(-1, "yyyy-M-d")
 */
public class WheelDatePicker extends AbstractWheelGroup {

    private WheelYearPicker pickerYear;
    private WheelMonthPicker pickerMonth;
    private WheelDayPicker pickerDay;
    /**
     * These start at today's date, so a day selected before any year or month selection still
     * builds a full date.
     */
    private String year, month, day;

    public WheelDatePicker(Context context) {
        super(context);
        pickerYear = new WheelYearPicker(context);
        pickerMonth = new WheelMonthPicker(context);
        pickerDay = new WheelDayPicker(context);
        addPicker(pickerYear, "年");
        addPicker(pickerMonth, "月");
        addPicker(pickerDay, "日");

        Calendar calendar = Calendar.getInstance();
        year = String.valueOf(calendar.get(Calendar.YEAR));
        month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onPickerSelected(AbstractWheelPicker picker, int index, String data) {
        // Only a day selection calls notifySelected. For example, year "2024", month "2" and day
        // "29" give "2024-2-29". Year and month selections parse their stored strings as integers,
        // which works because both wheels hold plain decimal numbers.
        if (picker == pickerDay) {
            day = data;
            notifySelected(year + "-" + month + "-" + day);
        } else {
            if (picker == pickerYear) {
                year = data;
            } else {
                month = data;
            }
            // 年月变化后更新天数，日滚轮的选中会回调
            pickerDay.setCurrentYearAndMonth(Integer.valueOf(year), Integer.valueOf(month));
        }
    }

    /**
     * Month and day are 1-based here; each wheel converts its value to a list index.
     */
    public void setCurrentDate(int year, int month, int day) {
        pickerYear.setCurrentYear(year);
        pickerMonth.setCurrentMonth(month);
        pickerDay.setCurrentDay(day);
    }

    public WheelYearPicker getWheelYearPicker() {
        return pickerYear;
    }

    public WheelMonthPicker getWheelMonthPicker() {
        return pickerMonth;
    }

    public WheelDayPicker getWheelDayPicker() {
        return pickerDay;
    }
}
