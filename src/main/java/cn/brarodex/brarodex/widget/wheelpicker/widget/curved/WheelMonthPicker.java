/*
 * Shows the months 1 to 12 and selects the current month at construction.
 */
package cn.brarodex.brarodex.widget.wheelpicker.widget.curved;

import android.content.Context;

import cn.brarodex.brarodex.widget.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月份滚轮 1-12，选中本月
 */
public class WheelMonthPicker extends WheelCurvedPicker {

    public WheelMonthPicker(Context context) {
        super(context);
        List<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i));
        }
        setData(months);
        // Calendar.MONTH is 0-based, so adding 1 gives the 1-based month that setCurrentMonth
        // expects.
        setCurrentMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public void setCurrentMonth(int month) {
        // Month 1 maps to index 0.
        setItemIndex(month - 1);
    }
}
