// Stand-in for the lzy ImagePicker library: the crop frame shapes the picker's settings name.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
