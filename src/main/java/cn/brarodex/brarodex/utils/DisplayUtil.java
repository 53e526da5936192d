/*
 * Converts dp and sp to pixels by multiplying by density or scaledDensity and adding 0.5 before
 * truncating, so it rounds; e.g. 10 dp at density 2.75 gives 28. The overloads without a Context
 * use the DoctorApplication context.
 */
package cn.brarodex.brarodex.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(float dpValue) {
        return dip2px(DoctorApplication.getContext(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        float fontScale = DoctorApplication.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
