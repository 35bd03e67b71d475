/*
 * Click callback receiving the RecyclerView holder and its adapter position.
 */
package com.ixvolor.app.myorder_about.impl;

import android.support.v7.widget.RecyclerView;

public interface OnItemClickListener {

    void onItemClick(RecyclerView.ViewHolder holder, int position);
}
