/*
 * Draws a wheel whose visible items lie on half a circle seen edge-on, so items flatten and fade
 * as they move away from the middle. onMeasure sizes the radius from itemCount and unit, and
 * onDraw then uses that radius to place each item by its arc offset from the scroll position.
 * Orientation decides the axis used for measuring, touch and drawing, and an optional decor is
 * drawn last around the middle band.
 */
package cn.brarodex.brarodex.widget.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.LinearLayout;

import cn.brarodex.brarodex.widget.wheelpicker.core.AbstractWheelPicker;

/**
 * 弧形滚轮：可见的 itemCount 项排在半个圆周上，离中间越远越扁越淡
 */
public class WheelCurvedPicker extends AbstractWheelPicker implements IWheelCrossPicker {

    /**
     * Only an exact LinearLayout.HORIZONTAL sets this; every other orientation value draws
     * vertically.
     */
    private boolean horizontal;
    private int radius;
    private final Rect rectCurrentItem = new Rect();
    private final Rect rectPicker = new Rect();

    public WheelCurvedPicker(Context context) {
        super(context);
    }

    @Override
    public void setOrientation(int orientation) {
        horizontal = orientation == LinearLayout.HORIZONTAL;
        clearCache();
    }

    @Override
    protected float axis(float x, float y) {
        return horizontal ? x : y;
    }

    @Override
    protected int itemLength() {
        return horizontal ? maxTextWidth : textHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 半圆周长等于 itemCount 项的长度
        radius = Math.max(1, (int) (itemCount * unit / Math.PI));
        int width = horizontal ? 2 * radius : maxTextWidth;
        int height = horizontal ? textHeight : 2 * radius;
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft(), top = getPaddingTop();
        int right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        int cx = (left + right) / 2, cy = (top + bottom) / 2;
        // Rounding picks the item nearest the middle: position 130 with unit 60 gives 2.17, so
        // item 2 gets currentTextColor.
        int current = Math.round(position / unit);

        for (int i = 0; i < data.size(); i++) {
            // The arc offset divided by the radius gives an angle. Items at a quarter turn or more
            // would be on the hidden back half, so they are skipped.
            double angle = (i * unit - position) / radius;
            if (Math.abs(angle) >= Math.PI / 2) {
                continue;
            }
            // For radius 95 and an offset of 60, the angle is 0.632, so the shift is 95 · 0.591 ≈
            // 56 and the scale is 0.807. An opaque colour then gets alpha 255 · 0.807 ≈ 205.
            float shift = (float) (radius * Math.sin(angle));
            float scale = (float) Math.cos(angle);
            int color = i == current ? currentTextColor : textColor;
            paint.setColor(color);
            paint.setAlpha((int) (Color.alpha(color) * scale));

            // Save and restore keep each item's translate and scale from adding up over the loop.
            canvas.save();
            if (!horizontal) {
                canvas.translate(cx, cy + shift);
                canvas.scale(1, scale);
            } else {
                canvas.translate(cx + shift, cy);
                canvas.scale(scale, 1);
            }
            canvas.drawText(data.get(i), 0, textBaseline, paint);
            canvas.restore();
        }

        if (hasDecor && decor != null) {
            rectPicker.set(left, top, right, bottom);
            if (!horizontal) {
                // The current-item band is one unit long and centred on the view's middle, across
                // the full padded width.
                rectCurrentItem.set(left, cy - unit / 2, right, cy + unit / 2);
            } else {
                rectCurrentItem.set(cx - unit / 2, top, cx + unit / 2, bottom);
            }
            paint.setColor(currentTextColor);
            decor.drawDecor(canvas, rectCurrentItem, rectPicker, paint);
        }
    }
}
