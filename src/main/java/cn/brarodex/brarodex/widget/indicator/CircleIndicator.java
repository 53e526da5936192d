/*
 * Shows a centred horizontal row of round dots in a LinearLayout, one per ViewPager page.
 * setViewPager rebuilds the dots from the adapter's page count and colours the current page's dot.
 * It then adds a page-change listener that recolours the dots each time a page is selected.
 */
package cn.brarodex.brarodex.widget.indicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ViewPager 的圆点指示器：每页一个圆点，当前页的圆点被选中
 */
public class CircleIndicator extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFFDDDDDD;
    private static final int COLOR_SELECTED = 0xFFCA7E5C;

    private final int size, margin;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // An 8 dp diameter plus a 4 dp margin on each side, rounded to pixels, puts dot centres 16
        // dp apart.
        size = (int) (8 * density + 0.5f);
        margin = (int) (4 * density + 0.5f);
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        // The adapter must already be set; the count is read once, so a later change in page count
        // shows only after setViewPager is called again.
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(dot, params);
        }
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Gives every dot a new oval drawable in the selected or normal colour and sets the matching
     * selected state; a position outside the dot range leaves all dots normal.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            dot.setBackground(circle);
            dot.setSelected(i == position);
        }
    }
}
