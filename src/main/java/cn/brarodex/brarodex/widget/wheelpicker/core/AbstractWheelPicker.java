/*
 * Base view for a scrolling wheel picker: it holds the string items, text paint and sizes, and
 * turns drags and flings into a scroll position along one axis. Subclasses supply that axis and
 * the item length, and position runs from 0 to (size − 1) × unit. Dragging moves position
 * directly. On release a Scroller flings or snaps to a multiple of unit. The settle runnable then
 * steps it each frame and finally selects round(position / unit). The listener receives drag
 * deltas, state changes and each selection.
 */
package cn.brarodex.brarodex.widget.wheelpicker.core;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：数据、绘制参数、拖动与惯性滚动，停下时选中最近的一项
 */
public abstract class AbstractWheelPicker extends View implements IWheelPicker {

    /**
     * State values passed to onWheelScrollStateChanged, which fires only when the state actually
     * changes.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelChangeListener {
        void onWheelScrolling(float deltaX, float deltaY);

        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    protected List<String> data = new ArrayList<>();
    protected int itemIndex;
    protected int itemCount = 5;
    protected int itemSpace;
    protected int textColor = 0xFF999999;
    protected int currentTextColor = 0xFF333333;
    protected boolean hasDecor;
    protected AbstractWheelDecor decor;
    protected TextPaint paint;

    protected int maxTextWidth, textHeight;
    /**
     * -(ascent + descent) / 2 is added to a row's centre to get its baseline; e.g. ascent −30 and
     * descent 8 give 11.
     */
    protected float textBaseline;   // 文字中线到基线的距离
    protected int unit;             // 每一项占的长度
    protected float position;       // 滚动位置，停在第 i 项时为 i * unit

    private OnWheelChangeListener listener;
    private int state = SCROLL_STATE_IDLE;
    private final Scroller scroller;
    private VelocityTracker tracker;
    private float lastX, lastY;
    private final int minFling, maxFling;

    /**
     * Posted once per animation frame while the Scroller runs; computeScrollOffset advances it and
     * returns false once it is finished. When finished, it reports IDLE before selecting the
     * nearest item, which also snaps position to an exact multiple of unit.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                position = scroller.getCurrY();
                invalidate();
            }
            if (scroller.isFinished()) {
                setState(SCROLL_STATE_IDLE);
                select(Math.round(position / unit));
            } else {
                postOnAnimation(this);
            }
        }
    };

    public AbstractWheelPicker(Context context) {
        super(context);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // Defaults to 16 sp text and 12 dp spacing; clearCache at the end then derives unit from
        // itemLength.
        paint.setTextSize(16 * dm.scaledDensity);
        itemSpace = (int) (12 * dm.density);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
        clearCache();
    }

    /**
     * 滚动方向上的分量
     */
    protected abstract float axis(float x, float y);

    /**
     * 滚动方向上一项文字的长度
     */
    protected abstract int itemLength();

    @Override
    public void setData(List<String> dataList) {
        data = dataList;
        // Clamps the kept index into the new range; an empty list gives max(0, −1) = 0. dataList
        // must be non-null because clearCache iterates it.
        itemIndex = Math.max(0, Math.min(itemIndex, data.size() - 1));
        clearCache();
    }

    @Override
    public void setItemIndex(int index) {
        // Stops any pending settle and fling first so they cannot move position after this
        // selection.
        removeCallbacks(settle);
        scroller.forceFinished(true);
        setState(SCROLL_STATE_IDLE);
        select(index);
    }

    @Override
    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCurrentTextColor(int textColor) {
        currentTextColor = textColor;
        invalidate();
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    @Override
    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
        clearCache();
    }

    @Override
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        clearCache();
    }

    @Override
    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        clearCache();
    }

    @Override
    public void setWheelDecor(boolean wheelDecor, AbstractWheelDecor decor) {
        hasDecor = wheelDecor;
        this.decor = decor;
        invalidate();
    }

    /**
     * 重新计算文字尺寸
     */
    @Override
    public void clearCache() {
        // Recomputes the widest text, text height, baseline offset and unit, then resets position
        // to itemIndex × unit, discarding any partial scroll. unit is at least 1 because settle
        // and nearest divide by it.
        maxTextWidth = 0;
        for (String s : data) {
            maxTextWidth = Math.max(maxTextWidth, (int) Math.ceil(paint.measureText(s)));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        textHeight = (int) Math.ceil(fm.bottom - fm.top);
        textBaseline = -(fm.ascent + fm.descent) / 2;
        unit = Math.max(1, itemLength() + itemSpace);
        position = itemIndex * unit;
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent scrolling views from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A new touch stops any running settle or fling so the finger catches the wheel
                // where it is.
                removeCallbacks(settle);
                scroller.forceFinished(true);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                setState(SCROLL_STATE_DRAGGING);
                // Position moves against the finger along the axis and is clamped to the range 0
                // to maxPosition.
                position = Math.max(0, Math.min(position - axis(dx, dy), maxPosition()));
                if (listener != null) {
                    listener.onWheelScrolling(dx, dy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at maxFling; only the component along the
                // scroll axis is used.
                tracker.computeCurrentVelocity(1000, maxFling);
                float velocity = axis(tracker.getXVelocity(), tracker.getYVelocity());
                tracker.recycle();
                tracker = null;
                // The cast truncates any fractional drag position before scrolling starts.
                int start = (int) position;
                if (Math.abs(velocity) > minFling) {
                    // The negated velocity makes the content follow the finger, within 0 to
                    // maxPosition. The end point is then moved to the nearest item; e.g. with unit
                    // 60, a final 250 becomes round(4.17) × 60 = 240.
                    scroller.fling(0, start, 0, (int) -velocity, 0, 0, 0, maxPosition());
                    scroller.setFinalY(nearest(scroller.getFinalY()));
                } else {
                    // A slow release snaps to the nearest item; e.g. position 95 with unit 60
                    // rounds to 2, so it scrolls 25 to 120.
                    scroller.startScroll(0, start, 0, nearest(start) - start);
                }
                setState(SCROLL_STATE_SCROLLING);
                postOnAnimation(settle);
                break;
        }
        return true;
    }

    private int maxPosition() {
        // Zero for an empty or single-item list, so the wheel cannot move then.
        return Math.max(0, (data.size() - 1) * unit);
    }

    private int nearest(int pos) {
        return Math.max(0, Math.min(Math.round((float) pos / unit) * unit, maxPosition()));
    }

    /**
     * Does nothing for empty data; otherwise it clamps the index, sets an exact position, and
     * notifies on every call, even when the index is unchanged.
     */
    private void select(int index) {
        if (data.isEmpty()) {
            return;
        }
        itemIndex = Math.max(0, Math.min(index, data.size() - 1));
        position = itemIndex * unit;
        invalidate();
        if (listener != null) {
            listener.onWheelSelected(itemIndex, data.get(itemIndex));
        }
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            if (listener != null) {
                listener.onWheelScrollStateChanged(state);
            }
        }
    }
}
