package com.ixvolor.app.widgets.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：from firstPosition on (the first grid item after a page's header rows), every item
 * gets the drawable below it and, when it shares its row with others, a share of the gap between
 * the columns. Items above firstPosition get none. The divider is sizeDp thick, or as thick as the
 * drawable when sizeDp is 0.
 */
public class RecyclerViewDivider01 extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int size;
    private final int firstPosition;

    public RecyclerViewDivider01(Context context, int drawableId, int firstPosition) {
        this(context, drawableId, 0f, firstPosition);
    }

    public RecyclerViewDivider01(Context context, int drawableId, float sizeDp, int firstPosition) {
        this.divider = ContextCompat.getDrawable(context, drawableId);
        this.size = sizeDp > 0 ? Math.max(1, Math.round(sizeDp * context.getResources().getDisplayMetrics().density))
                : Math.max(0, divider.getIntrinsicHeight());
        this.firstPosition = firstPosition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (parent.getChildAdapterPosition(view) < firstPosition) {
            return;
        }
        outRect.bottom = size;
        if (parent.getLayoutManager() instanceof GridLayoutManager
                && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            if (lp.getSpanSize() < spanCount && lp.getSpanIndex() >= 0) {
                // Equal shares keep all columns the same width: with 2 columns the left item gets
                // half the gap on its right and the right item half on its left.
                int column = lp.getSpanIndex();
                outRect.left = column * size / spanCount;
                outRect.right = size - (column + lp.getSpanSize()) * size / spanCount;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < firstPosition) {
                continue;
            }
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            int top = Math.round(child.getTranslationY());
            divider.setBounds(bounds.left, bounds.bottom - size + top, bounds.right, bounds.bottom + top);
            divider.draw(c);
            if (child.getLeft() > bounds.left) {
                divider.setBounds(bounds.left, bounds.top + top, child.getLeft(), bounds.bottom + top);
                divider.draw(c);
            }
            if (child.getRight() < bounds.right) {
                divider.setBounds(child.getRight(), bounds.top + top, bounds.right, bounds.bottom + top);
                divider.draw(c);
            }
        }
    }
}
