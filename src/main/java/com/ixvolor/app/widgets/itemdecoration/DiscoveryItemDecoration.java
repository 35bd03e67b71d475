package com.ixvolor.app.widgets.itemdecoration;

import android.content.Context;

/**
 * 横向图片条的图片间隔：the drawable between items, along the given LinearLayoutManager orientation.
 */
public class DiscoveryItemDecoration extends RecycleViewDivider {

    public DiscoveryItemDecoration(Context context, int orientation, int drawableId) {
        super(context, orientation, drawableId, 1);
    }
}
