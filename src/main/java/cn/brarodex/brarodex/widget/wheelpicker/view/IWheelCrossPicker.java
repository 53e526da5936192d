/*
 * Package-private contract that lets a wheel picker change its orientation.
 */
package cn.brarodex.brarodex.widget.wheelpicker.view;

interface IWheelCrossPicker {
    void setOrientation(int orientation);
}
