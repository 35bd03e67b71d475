/*
 * Reserves a gap before each qualifying item in getItemOffsets and paints the drawable into that
 * same gap in onDraw. Both use hasDivider and size, so the painted strip matches the gap. In a
 * vertical list the gap is above the item and spans the list's width inside its padding; in a
 * horizontal list it is left of the item and spans the height.
 */
package com.ixvolor.app.widgets.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：the drawable, at its own height (width for a horizontal list), is drawn in a gap put
 * before each item from firstPosition on; the first item of the list never gets one, so dividers
 * only stand between items.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    private final int firstPosition;

    public RecycleViewDivider(Context context, int drawableId) {
        // A vertical list with dividers from item 1 on, that is, between every pair of rows.
        this(context, LinearLayoutManager.VERTICAL, drawableId, 1);
    }

    protected RecycleViewDivider(Context context, int orientation, int drawableId, int firstPosition) {
        this.divider = ContextCompat.getDrawable(context, drawableId);
        this.orientation = orientation;
        this.firstPosition = firstPosition;
    }

    private boolean hasDivider(int position) {
        // position > 0 also rules out RecyclerView.NO_POSITION (-1), which a view that is being
        // removed can report.
        return position > 0 && position >= firstPosition;
    }

    private int size() {
        int size = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // Drawables with no intrinsic size report -1, which becomes a 0 px gap.
        return Math.max(size, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, size(), 0, 0);
        } else {
            outRect.set(size(), 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child))) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The strip ends at the top of the child's margin and follows the child's
                // translation, so it moves with animating items. A 2 px divider above a child
                // whose top is 100 and which has no margin is drawn from 98 to 100.
                int bottom = child.getTop() - lp.topMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), bottom - size(), parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = child.getLeft() - lp.leftMargin + Math.round(child.getTranslationX());
                divider.setBounds(right - size(), parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
