/*
 * Replaces RecyclerView's own measuring: with auto-measure off, onMeasure binds and measures every
 * adapter item through the recycler, sums their sizes along the orientation and keeps the largest
 * across it, then gives each view back to the recycler. Layout itself is still done by
 * LinearLayoutManager.
 */
package com.ixvolor.app.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 嵌套在列表项里的 RecyclerView 用：测量全部子项，让 RecyclerView 的高度（横向时为宽度）等于所有子项
 * 之和，不再自己滚动。An EXACTLY size from the parent is kept.
 */
public class FullLinearLayoutManager extends LinearLayoutManager {

    /**
     * Reused for each child to receive its item-decoration insets.
     */
    private final Rect decorInsets = new Rect();

    public FullLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView call this class's onMeasure instead of measuring
        // itself.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        boolean vertical = getOrientation() == VERTICAL;
        // Along the scrolling axis children get no limit, so each reports its full size.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int sum = 0;
        int max = 0;
        // Every item is created and measured here, so the cost grows with the item count.
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, decorInsets);
            int extraH = paddingH + lp.leftMargin + lp.rightMargin + decorInsets.left + decorInsets.right;
            int extraV = paddingV + lp.topMargin + lp.bottomMargin + decorInsets.top + decorInsets.bottom;
            child.measure(ViewGroup.getChildMeasureSpec(vertical ? widthSpec : unspecified, extraH, lp.width),
                    ViewGroup.getChildMeasureSpec(vertical ? unspecified : heightSpec, extraV, lp.height));
            // along keeps margins and decorations but drops the padding, which is added once after
            // the loop; e.g. two 50px rows with 4px of decoration each and 8px vertical padding
            // give a sum of 108 and a height of 116.
            int along = vertical ? child.getMeasuredHeight() + extraV - paddingV : child.getMeasuredWidth() + extraH - paddingH;
            // across includes padding, so max is already the full size across the orientation.
            int across = vertical ? child.getMeasuredWidth() + extraH : child.getMeasuredHeight() + extraV;
            sum += along;
            max = Math.max(max, across);
            recycler.recycleView(child);
        }
        int width = vertical ? max : sum + paddingH;
        int height = vertical ? sum + paddingV : max;
        // Only an EXACTLY spec replaces the computed size; under any other mode the sum and max
        // are used as they are.
        if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
            width = View.MeasureSpec.getSize(widthSpec);
        }
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }
}
