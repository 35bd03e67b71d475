package com.ixvolor.app.widgets.itemdecoration;

import android.content.Context;

import com.ixvolor.app.widgets.WheelView.RecyclerViewDivider01;

/**
 * 全部分类二级网格的分割线：the drawable below every item and between the columns.
 */
public class AllCategoryGridDivider extends RecyclerViewDivider01 {

    public AllCategoryGridDivider(Context context, int drawableId) {
        super(context, drawableId, 0);
    }
}
