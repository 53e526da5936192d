/*
 * Shows a consecutive range of years, 1900 to 2100 by default, and selects the current year. from
 * maps between a year and its list index in both directions.
 */
package cn.brarodex.brarodex.widget.wheelpicker.widget.curved;

import android.content.Context;

import cn.brarodex.brarodex.widget.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年份滚轮，默认 1900-2100，选中今年
 */
public class WheelYearPicker extends WheelCurvedPicker {

    /**
     * The year at index 0, so year = from + index.
     */
    private int from;

    public WheelYearPicker(Context context) {
        super(context);
        setYearRange(1900, 2100);
        setCurrentYear(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * 设置年份范围，保留当前选中的年份
     */
    public void setYearRange(int from, int to) {
        // The selected year is read using the old from before it is overwritten, so the same year
        // can be selected again in the new range.
        int year = this.from + itemIndex;
        this.from = from;
        List<String> years = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            years.add(String.valueOf(i));
        }
        setData(years);
        setCurrentYear(year);
    }

    public void setCurrentYear(int year) {
        // With from 1900, the year 2024 maps to index 124.
        setItemIndex(year - from);
    }
}
