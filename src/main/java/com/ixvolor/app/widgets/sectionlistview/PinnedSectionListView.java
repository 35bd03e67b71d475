/*
 * After the list draws its rows, dispatchDraw walks back from the first visible position to the
 * nearest header row. It gets that header's view from the adapter, measures it to the list's inner
 * width, and draws it over the top with an optional shadow. When the next visible header comes
 * within the pinned view's height, the pinned view is shifted up by the overlap. pinnedPosition
 * caches which header is built, so the view is only rebuilt when the section or width changes.
 * Nothing extra is drawn unless the adapter implements PinnedSectionListAdapter.
 */
package com.ixvolor.app.widgets.sectionlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section header rows stay pinned at the top while their section scrolls under them;
 * the next header pushes the pinned one out. The adapter tells which view types are headers. A
 * shadow below the pinned header is drawn unless turned off.
 */
public class PinnedSectionListView extends ListView {

    private View pinnedView;
    /**
     * -1 means no pinned view has been built; the next build then gets no reusable view.
     */
    private int pinnedViewType = -1;
    /**
     * -1 forces the next draw to build the pinned view again.
     */
    private int pinnedPosition = -1;
    private boolean shadowVisible = true;
    /**
     * Dark at the top, fading to transparent below the pinned header.
     */
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private final int shadowHeight;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8 dp in pixels.
        shadowHeight = Math.round(8 * getResources().getDisplayMetrics().density);
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old view came from the previous adapter, so nothing of it is kept.
        pinnedView = null;
        pinnedViewType = -1;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // Header contents may have changed, so the next draw asks the adapter again. The view
        // itself is kept for reuse when the view type matches.
        pinnedPosition = -1;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // The cast needs the adapter to implement the interface; dispatchDraw checks that before
        // calling here.
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int section = first;
        // With the first visible position 7 and headers at 0 and 5, this stops at 5.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        // No header at or above the first visible row, so nothing is pinned.
        if (section < 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // pinnedPosition is -1 whenever pinnedView is null, so the first test is true and the
        // width check never reads a null view.
        if (section != pinnedPosition || pinnedView.getWidth() != width) {
            int viewType = adapter.getItemViewType(section);
            // The previous view is offered for reuse only when it has the same view type.
            pinnedView = adapter.getView(section, viewType == pinnedViewType ? pinnedView : null, this);
            pinnedViewType = viewType;
            pinnedPosition = section;
            // Unspecified height lets the header take its natural height, unless its layout params
            // fix one.
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (pinnedView.getLayoutParams() != null && pinnedView.getLayoutParams().height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(pinnedView.getLayoutParams().height, MeasureSpec.EXACTLY);
            }
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            // Laid out at the origin; its place on screen comes from the canvas translation below.
            pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        }

        // The next header, once it reaches the pinned one, pushes it up.
        int offset = 0;
        // Starts at the second child, since the first is the row the pinned header covers.
        for (int i = 1; i < getChildCount(); i++) {
            if (first + i < adapter.getCount() && isPinned(adapter, first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                // For a 40 px pinned view and a next header whose top is at 25, the offset is -15.
                // A top at 40 or lower gives 0.
                offset = Math.min(0, top - pinnedView.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        // Clipped to the header plus its shadow, so a view drawing outside its bounds cannot spill
        // over the list.
        canvas.clipRect(0, 0, width, pinnedView.getMeasuredHeight() + (shadowVisible ? shadowHeight : 0));
        pinnedView.draw(canvas);
        if (shadowVisible) {
            shadow.setBounds(0, pinnedView.getMeasuredHeight(), width, pinnedView.getMeasuredHeight() + shadowHeight);
            shadow.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Adapter of a PinnedSectionListView: rows of the view types it names are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Gets the value returned by getItemViewType; true marks rows of that type as section
         * headers.
         */
        boolean isItemViewTypePinned(int viewType);
    }
}
