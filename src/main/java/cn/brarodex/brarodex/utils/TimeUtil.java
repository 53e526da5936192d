/*
 * Combines today's date with the name of the current two-hour period.
 */
package cn.brarodex.brarodex.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {

    private static final String[] ANCIENT_HOURS = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    /**
     * 日期与时辰，如 "2026-12-10 子"；子时为23:00-00:59，23点算作次日的子时
     */
    public static String getDateAncientHour() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour == 23) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // (hour + 1) / 2 % 12 maps 23 and 0 to index 0, 1–2 to 1, and 21–22 to 11; e.g. hour 14
        // gives 15 / 2 = 7. The date was advanced at 23 to match.
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " " + ANCIENT_HOURS[(hour + 1) / 2 % 12];
    }
}
