/*
 * Forwards error logging and stack-trace formatting to android.util.Log, returning its results
 * unchanged.
 */
package cn.brarodex.brarodex.utils;

/**
 * 日志
 */
public class Log {

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }
}
