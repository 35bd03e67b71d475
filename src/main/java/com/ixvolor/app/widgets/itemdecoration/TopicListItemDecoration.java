package com.ixvolor.app.widgets.itemdecoration;

import android.content.Context;

/**
 * 专题列表分割线：the drawable before each item from firstPosition on (the first topic after the
 * page's modules); the items above it get none.
 */
public class TopicListItemDecoration extends RecycleViewDivider {

    public TopicListItemDecoration(Context context, int orientation, int drawableId, int firstPosition) {
        super(context, orientation, drawableId, firstPosition);
    }
}
