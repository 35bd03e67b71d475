/*
 * Callback contract for onItemClick, which receives a RecyclerView.ViewHolder and an int position.
 */
package com.ixvolor.app.impl;

import android.support.v7.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
}
