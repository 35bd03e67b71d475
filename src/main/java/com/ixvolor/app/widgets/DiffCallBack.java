package com.ixvolor.app.widgets;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * DiffUtil 比较新旧两个列表。Items are the same, and unchanged, when they are equal; beans without
 * equals compare by identity, so a reloaded bean counts as a changed row. A null list is empty.
 */
public class DiffCallBack extends DiffUtil.Callback {

    private final List<?> oldList;
    private final List<?> newList;

    public DiffCallBack(List<?> oldList, List<?> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldList.get(oldItemPosition);
        return oldItem == null ? newList.get(newItemPosition) == null : oldItem.equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
