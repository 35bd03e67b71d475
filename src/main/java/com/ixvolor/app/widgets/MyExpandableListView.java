/*
 * Adds no behaviour of its own: it inherits the parent's onMeasure, which expands the list to the
 * height of all its shown rows, and passes the three constructors through.
 */
package com.ixvolor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 订单详情里的可展开列表，与 ExpandableListViewInScrollView 一样撑开全部行高。
 */
public class MyExpandableListView extends ExpandableListViewInScrollView {

    public MyExpandableListView(Context context) {
        super(context);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
