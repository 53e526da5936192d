/*
 * Combines an hour wheel (0–23) and a minute wheel (0–59) and reports "hour:minute" through the
 * group listener. One shared format string decides both the wheels' labels and the reported value,
 * so changing the digit type rebuilds both lists.
 */
package cn.brarodex.brarodex.widget.wheelpicker.widget.curved;

import android.content.Context;

import cn.brarodex.brarodex.widget.wheelpicker.core.AbstractWheelPicker;
import cn.brarodex.brarodex.widget.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间滚轮：时、分；选中时回调 onWheelSelected(-1, "时:分")
 */
public class WheelTimePicker extends AbstractWheelGroup {

    private WheelCurvedPicker pickerHour;
    private WheelCurvedPicker pickerMinute;
    private int hour, minute;
    /**
     * This is initialised before the constructor body runs, so the first numbers() call already
     * has a format.
     */
    private String format = "%d";

    public WheelTimePicker(Context context) {
        super(context);
        pickerHour = new WheelCurvedPicker(context);
        pickerMinute = new WheelCurvedPicker(context);
        addPicker(pickerHour, ":");
        addPicker(pickerMinute, null);
        // setDigitType fills both wheels, and it must run before the setItemIndex calls below so
        // that there are items to select.
        setDigitType(1);

        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY (0–23) and MINUTE (0–59) equal the indices directly, because both lists
        // start at 0.
        pickerHour.setItemIndex(calendar.get(Calendar.HOUR_OF_DAY));
        pickerMinute.setItemIndex(calendar.get(Calendar.MINUTE));
    }

    /**
     * @param type 1: 一位数不补零；2: 两位数，不足补零
     */
    public void setDigitType(int type) {
        // Any type other than 2 gives no padding; type 2 turns 7 into "07".
        format = type == 2 ? "%02d" : "%d";
        pickerHour.setData(numbers(24));
        pickerMinute.setData(numbers(60));
    }

    private List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format(format, i));
        }
        return list;
    }

    @Override
    protected void onPickerSelected(AbstractWheelPicker picker, int index, String data) {
        if (picker == pickerHour) {
            // The index is stored instead of the item text, and the value is formatted again. With
            // hour 9 and minute 5, type 2 reports "09:05" and type 1 reports "9:5".
            hour = index;
        } else {
            minute = index;
        }
        notifySelected(String.format(format, hour) + ":" + String.format(format, minute));
    }
}
