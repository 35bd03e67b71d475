/*
 * Decides interception per gesture: DOWN records the start point, and each MOVE checks whether
 * horizontal travel has passed the touch slop and exceeds the vertical travel. Once it has, the
 * flag keeps interception off until UP or CANCEL; every other event goes to SwipeRefreshLayout's
 * own logic.
 */
package com.ixvolor.app.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新，横向滑动（如 banner 翻页）不被当作下拉：a move that is more horizontal than vertical is
 * left to the children.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Device touch slop in pixels; shorter moves are never judged horizontal.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // E.g. with a slop of 16, moving 20px right and 5px down marks the drag
                // horizontal, while 20 right and 30 down goes on to the refresh logic.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
        }
        // DOWN reaches here as well, so the refresh layout records the gesture's start even when
        // the drag is later judged horizontal.
        return super.onInterceptTouchEvent(ev);
    }
}
