/*
 * Wraps the inflated root view of a dialog so binding code can reach it and attach click listeners
 * to children by id.
 */
package com.ixvolor.app.widgets.nicedialog;

import android.view.View;

/**
 * The inflated layout of a NiceDialog, handed to ViewConvertListener.convertView.
 */
public class ViewHolder {

    private final View convertView;

    private ViewHolder(View view) {
        convertView = view;
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    public View getConvertView() {
        return convertView;
    }

    public void setOnClickListener(int viewId, View.OnClickListener clickListener) {
        // The found view is used directly, so the id must exist under the root view or a
        // NullPointerException follows.
        convertView.findViewById(viewId).setOnClickListener(clickListener);
    }
}
