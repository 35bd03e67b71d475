package com.ixvolor.app.widgets.newwheelview;

/**
 * An option that gives OptionsPickerView the text to show for it; other options show toString().
 */
public interface IPickerViewData {
    String getPickerViewText();
}
