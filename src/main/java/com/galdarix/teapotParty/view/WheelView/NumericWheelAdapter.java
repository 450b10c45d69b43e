/*
 * Maps each wheel index to a number counting up from minValue, formatted and followed by the
 * label. For example, minValue 1, maxValue 12, format "%02d" and label "h" give "01h" at index 0
 * and 12 items in all.
 */
package com.galdarix.teapotParty.view.WheelView;

import android.content.Context;

/**
 * The numbers minValue to maxValue in the given format, each followed by the label.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    /**
     * Empty by default, so the item text is just the formatted number.
     */
    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public CharSequence getItemText(int index) {
        // format must take one int argument, such as "%02d".
        return String.format(format, minValue + index) + label;
    }

    @Override
    public int getItemsCount() {
        // Both ends are inclusive, so 0 to 59 gives 60 items.
        return maxValue - minValue + 1;
    }
}
