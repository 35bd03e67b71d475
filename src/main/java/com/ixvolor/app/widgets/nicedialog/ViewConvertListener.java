package com.ixvolor.app.widgets.nicedialog;

/**
 * Binds a NiceDialog's views once its layout is inflated.
 */
public interface ViewConvertListener {
    void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
