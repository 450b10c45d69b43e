/*
 * Callback for a change of a wheel's value, with the old and new values.
 */
package com.galdarix.teapotParty.view.WheelView;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
