package com.ixvolor.app.widgets;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow whose showAsDropDown opens below the anchor on Android 7 too: from 7.0 on a
 * MATCH_PARENT popup would cover the whole screen, so its height is cut to the space under the
 * anchor, and 7.0 itself places drop-downs wrongly, so there the popup is put at the anchor's
 * bottom left by hand.
 */
public class NougatPopupWindow extends PopupWindow {

    public NougatPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.showAsDropDown(anchor);
            return;
        }
        Rect visible = new Rect();
        anchor.getGlobalVisibleRect(visible);
        if (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom);
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, visible.left, visible.bottom);
        } else {
            super.showAsDropDown(anchor);
        }
    }
}
