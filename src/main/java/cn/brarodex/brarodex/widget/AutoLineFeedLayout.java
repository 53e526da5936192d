/*
 * Places children left to right and starts a new row when the next child would pass the available
 * width, with an 8 dp gap between children and between rows. onMeasure and onLayout apply the same
 * wrap rule to the children that are not GONE. onMeasure uses it to size the view, and onLayout
 * uses it to place children inside the padding.
 */
package cn.brarodex.brarodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子控件按行排列，一行放不下时换行
 */
public class AutoLineFeedLayout extends ViewGroup {

    // 子控件之间的间距
    private final int space;

    public AutoLineFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels with rounding.
        space = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The content width available for a row, excluding horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // x > 0 puts a child wider than the row alone on its own row instead of leaving an
            // empty row above it; with UNSPECIFIED width, every child stays on one row.
            if (x > 0 && widthMode != MeasureSpec.UNSPECIFIED && x + w > maxWidth) {
                // 换行
                x = 0;
                y += lineHeight + space;
                lineHeight = 0;
            }
            x += w;
            // Width is recorded before the trailing gap is added, so the last gap in a row never
            // counts toward the measured width.
            width = Math.max(width, x);
            x += space;
            lineHeight = Math.max(lineHeight, h);
        }
        width += getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the computed size under AT_MOST limits and replaces it with the given
        // size under EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, but x starts at the left padding and is compared with
            // the right edge. Rows break at the same children when the final width equals the
            // measured width.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + space;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + space;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
