/*
 * Supplies a count, plus a view and an item for each position, to AdaptiveLinearLayout.
 */
package com.ixvolor.app.widgets.adaptivelinearlayout;

import android.view.View;
import android.view.ViewGroup;

public interface AdaptiveLinearLayoutDelegate<T> {
    int getCount();

    View getView(int position, ViewGroup parent);

    T getItem(int i);
}
