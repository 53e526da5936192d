/*
 * Returns the season for the current month in the default time zone; Calendar.MONTH is zero-based,
 * hence the plus one, and December through February fall to the final else.
 */
package cn.brarodex.brarodex.utils;

import java.util.Calendar;

public class CalenderUtil {

    /**
     * 当前季节：3-5月春，6-8月夏，9-11月秋，12-2月冬
     */
    public static String getSeason() {
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if (month >= 3 && month <= 5) {
            return "春";
        } else if (month >= 6 && month <= 8) {
            return "夏";
        } else if (month >= 9 && month <= 11) {
            return "秋";
        } else {
            return "冬";
        }
    }
}
