/*
 * Feeds every touch the RecyclerView offers to its own GestureDetector and never intercepts, so
 * rows and scrolling keep working while taps and long presses are recognised alongside them.
 * onInterceptTouchEvent stores the RecyclerView before passing the event on, and the gesture
 * callbacks find the row under the touch point and report it to the OnItemClickListener.
 */
package com.ixvolor.app.widgets.RecyclerViewWidgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 条目点击和长按：a tap or a long press on a row reports the row's view and adapter
 * position. Touches outside any row report nothing, and scrolling is left to the list.
 */
public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final OnItemClickListener listener;
    /**
     * Stored from each intercepted event, before the detector sees that event, so it is set before
     * any gesture callback runs.
     */
    private RecyclerView recyclerView;

    public RecyclerViewClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // Empty space gives no child, and a row that is removed or not yet bound gives
                // NO_POSITION; neither is reported.
                int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    RecyclerViewClickListener.this.listener.onItemClick(child, position);
                    // true only marks the tap as handled for the detector; the list still gets the
                    // event because onInterceptTouchEvent returns false.
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    RecyclerViewClickListener.this.listener.onItemLongClick(child, position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        gestureDetector.onTouchEvent(e);
        // false leaves the event to the list's own scrolling and to any click handling in the
        // rows.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Both methods get the row's view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
