/*
 * Hook for painting extra decoration on a wheel picker, given the current item's bounds, the
 * picker's bounds and the current item's paint.
 */
package cn.brarodex.brarodex.widget.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class AbstractWheelDecor {

    public abstract void drawDecor(Canvas canvas, Rect rectCurrentItem, Rect rectPickerView, Paint currentItemPaint);
}
