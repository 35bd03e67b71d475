/*
 * Holds the context, the list and one LayoutInflater for subclasses, and answers the count and
 * item lookups from the list.
 */
package com.ixvolor.app.widgets.adaptivelinearlayout;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

/**
 * List-backed AdaptiveLinearLayoutDelegate: subclasses only build the row view. A null list has no
 * rows.
 */
public abstract class LinearLayoutAdapter<T> implements AdaptiveLinearLayoutDelegate<T> {

    protected Context context;
    protected List<T> data;
    private final LayoutInflater layoutInflater;

    public LinearLayoutAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    @Override
    public int getCount() {
        // The list is read on each call, so when a subclass replaces data the count changes at
        // once.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int i) {
        // Reads the list directly, so i must be between 0 and getCount() - 1.
        return data.get(i);
    }
}
