package com.ixvolor.app.widgets.itemdecoration;

import android.content.Context;

/**
 * 首页类列表的条目间隔：the drawable between items, along the given LinearLayoutManager orientation.
 */
public class HomeItemDecoration extends RecycleViewDivider {

    public HomeItemDecoration(Context context, int orientation, int drawableId) {
        super(context, orientation, drawableId, 1);
    }
}
