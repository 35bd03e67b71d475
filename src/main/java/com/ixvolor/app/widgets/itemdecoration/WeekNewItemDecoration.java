package com.ixvolor.app.widgets.itemdecoration;

import android.content.Context;

/**
 * 每周新品横向列表的条目间隔：the drawable between items, along the given LinearLayoutManager orientation.
 */
public class WeekNewItemDecoration extends RecycleViewDivider {

    public WeekNewItemDecoration(Context context, int orientation, int drawableId) {
        super(context, orientation, drawableId, 1);
    }
}
