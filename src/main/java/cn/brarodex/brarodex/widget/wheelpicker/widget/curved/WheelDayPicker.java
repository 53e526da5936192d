/*
 * Shows the days 1 to N of a given month, with N taken from Calendar for that year and month. The
 * constructor fills the list for the current month before selecting today, because selecting a day
 * needs the list in place.
 */
package cn.brarodex.brarodex.widget.wheelpicker.widget.curved;

import android.content.Context;

import cn.brarodex.brarodex.widget.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日滚轮，天数随年月变化，选中今天
 */
public class WheelDayPicker extends WheelCurvedPicker {

    public WheelDayPicker(Context context) {
        super(context);
        Calendar calendar = Calendar.getInstance();
        setCurrentYearAndMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        setCurrentDay(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 按年月设置天数，选中的日超出时改为该月最后一天
     */
    public void setCurrentYearAndMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, and day 1 keeps a date like the 31st from rolling
        // into the next month before getActualMaximum reads the month. For example, February 2023
        // gives 28 days and February 2024 gives 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            list.add(String.valueOf(i));
        }
        setData(list);
        // This reapplies the previous index to the new list, so the wheel keeps its position
        // across the change.
        setItemIndex(itemIndex);
    }

    public void setCurrentDay(int day) {
        // Day 1 maps to index 0.
        setItemIndex(day - 1);
    }
}
