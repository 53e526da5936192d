/*
 * Formats and parses dates with a SimpleDateFormat built on each call in the default locale and
 * time zone, and renders a duration in its largest whole unit.
 */
package cn.brarodex.brarodex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtil {

    public static String formatDate(String pattern, long timeStamp) {
        return formatDate(pattern, new Date(timeStamp));
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 按格式把时间字符串转为时间戳，无法解析时返回0
     */
    public static long parseString2TimeStamp(String pattern, String time) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 时长：N天 / N小时 / N分钟
     */
    public static String formatDuration(long millis) {
        // Each unit is truncated, not rounded: 5,400,000 ms is 90 minutes, which gives 1小时; 59,999
        // ms gives 0分钟, and negative input stays in the minutes branch.
        long minutes = millis / 60000;
        if (minutes >= 24 * 60) {
            return minutes / (24 * 60) + "天";
        } else if (minutes >= 60) {
            return minutes / 60 + "小时";
        } else {
            return minutes + "分钟";
        }
    }
}
