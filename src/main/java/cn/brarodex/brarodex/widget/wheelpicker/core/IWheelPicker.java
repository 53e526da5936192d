/*
 * Contract for a wheel picker: it takes a string list, a selected index and a change listener,
 * text colours and size, the visible item count, item spacing, an optional decor, and a cache
 * reset.
 */
package cn.brarodex.brarodex.widget.wheelpicker.core;

import java.util.List;

public interface IWheelPicker {

    void setData(List<String> dataList);

    void setItemIndex(int index);

    void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener);

    void setCurrentTextColor(int textColor);

    void setTextColor(int textColor);

    void setTextSize(int textSize);

    void setItemCount(int itemCount);

    void setItemSpace(int itemSpace);

    void setWheelDecor(boolean wheelDecor, AbstractWheelDecor decor);

    void clearCache();
}
