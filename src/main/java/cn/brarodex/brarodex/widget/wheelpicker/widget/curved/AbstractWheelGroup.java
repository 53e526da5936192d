/*
 * Lays out several wheels side by side in a LinearLayout, each optionally followed by a label
 * TextView. addPicker hooks every wheel: scroll and scroll-state events go straight to the group's
 * listener, while a selection goes to the subclass's onPickerSelected. The subclass builds one
 * combined value and passes it to notifySelected. The style setters apply to the pickers and
 * labels added so far, so they only reach wheels added before the call.
 */
package cn.brarodex.brarodex.widget.wheelpicker.widget.curved;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarodex.brarodex.widget.wheelpicker.core.AbstractWheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 横排的几个滚轮，每个后面跟一个标签（年月日、时分）
 */
abstract class AbstractWheelGroup extends LinearLayout {

    private final List<AbstractWheelPicker> pickers = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    /**
     * May be null; every forward below checks it first.
     */
    protected AbstractWheelPicker.OnWheelChangeListener listener;

    AbstractWheelGroup(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 某个滚轮选中了一项
     */
    protected abstract void onPickerSelected(AbstractWheelPicker picker, int index, String data);

    protected void addPicker(final AbstractWheelPicker picker, String label) {
        // The anonymous listener captures this picker so that onPickerSelected can tell which
        // wheel produced the selection.
        picker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
                if (listener != null) {
                    listener.onWheelScrolling(deltaX, deltaY);
                }
            }

            @Override
            public void onWheelSelected(int index, String data) {
                onPickerSelected(picker, index, data);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onWheelScrollStateChanged(state);
                }
            }
        });
        addView(picker);
        pickers.add(picker);

        // A null label adds no view, so the labels list can be shorter than pickers. Label text
        // starts as opaque dark grey until setLabelColor changes it.
        if (label != null) {
            TextView labelView = new TextView(getContext());
            labelView.setText(label);
            labelView.setTextColor(0xFF333333);
            addView(labelView);
            labels.add(labelView);
        }
    }

    protected void notifySelected(String data) {
        if (listener != null) {
            // The index is -1 because the combined value does not come from a single wheel's
            // position.
            listener.onWheelSelected(-1, data);
        }
    }

    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public void setItemCount(int itemCount) {
        for (AbstractWheelPicker picker : pickers) {
            picker.setItemCount(itemCount);
        }
    }

    public void setItemSpace(int itemSpace) {
        for (AbstractWheelPicker picker : pickers) {
            picker.setItemSpace(itemSpace);
        }
    }

    public void setTextColor(int textColor) {
        for (AbstractWheelPicker picker : pickers) {
            picker.setTextColor(textColor);
        }
    }

    public void setCurrentTextColor(int textColor) {
        for (AbstractWheelPicker picker : pickers) {
            picker.setCurrentTextColor(textColor);
        }
    }

    public void setTextSize(int textSize) {
        for (AbstractWheelPicker picker : pickers) {
            picker.setTextSize(textSize);
        }
        for (TextView label : labels) {
            // COMPLEX_UNIT_PX makes the labels read textSize as pixels, so they use the same
            // number as the wheels instead of scaling it as sp.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setLabelColor(int labelColor) {
        for (TextView label : labels) {
            label.setTextColor(labelColor);
        }
    }
}
