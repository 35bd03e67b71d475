/*
 * Callback contract for onValueChange, which receives a View and its new int value.
 */
package com.ixvolor.app.widgets.snappingStepper;

import android.view.View;

public interface SnappingStepperValueChangeListener {
    void onValueChange(View v, int newValue);
}
