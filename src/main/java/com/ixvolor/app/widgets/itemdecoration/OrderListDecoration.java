package com.ixvolor.app.widgets.itemdecoration;

import android.content.Context;

/**
 * 订单列表的订单间隔：the drawable between the rows of a vertical list.
 */
public class OrderListDecoration extends RecycleViewDivider {

    public OrderListDecoration(Context context, int drawableId) {
        super(context, drawableId);
    }
}
