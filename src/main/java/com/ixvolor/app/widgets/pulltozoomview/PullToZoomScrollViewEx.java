/*
 * A ScrollView whose only child is a vertical container: first the header container (zoom view
 * under header view), then the content view. During a drag, onTouchEvent measures the pull from
 * where the list was at its top. A downward pull there sets the header's height to its rest height
 * plus half the pull and consumes the event. On release or cancel, springBack animates the height
 * back to rest. Zooming stays off until setHeaderLayoutParams gives a positive height.
 */
package com.ixvolor.app.widgets.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的 ScrollView：a header (the zoom view with the header view over it) above the scroll
 * content. Pulled down while at the top, the header grows by half the pull, so the zoom view
 * stretches; on release it springs back to its set height.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    /**
     * Share of the pull added to the header: a 200 px pull makes it 100 px taller.
     */
    private static final float PULL_RATIO = 0.5f;
    private static final long RETURN_DURATION = 200;

    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private View zoomView;
    private View headerView;
    private View contentView;
    private int headerHeight;
    /**
     * -1 means no start point yet. It is taken on the first move of a drag, since presses are not
     * tracked here.
     */
    private float pullStartY = -1;
    /**
     * True while a pull stretches the header. While it is true, moves are consumed so the
     * ScrollView does not scroll.
     */
    private boolean zooming;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A ScrollView holds a single child, so header and content all go into rootContainer.
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        if (this.zoomView != null) {
            headerContainer.removeView(this.zoomView);
        }
        this.zoomView = zoomView;
        // Index 0 puts the zoom view beneath the header view in the frame. Filling the container
        // makes it stretch as the header grows.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (this.headerView != null) {
            headerContainer.removeView(this.headerView);
        }
        this.headerView = headerView;
        // Added last, so it is drawn over the zoom view.
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (this.contentView != null) {
            rootContainer.removeView(this.contentView);
        }
        this.contentView = contentView;
        rootContainer.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Size of the header at rest.
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        // Kept as the rest height. WRAP_CONTENT and MATCH_PARENT are negative, so with them
        // zooming stays off.
        headerHeight = layoutParams.height;
        headerContainer.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (headerHeight <= 0) {
                    break;
                }
                if (pullStartY < 0) {
                    pullStartY = ev.getY();
                }
                float pulled = ev.getY() - pullStartY;
                // A pull starts only at the top and downward. Once started, it continues even when
                // the finger goes back above the start.
                if (zooming || (getScrollY() == 0 && pulled > 0)) {
                    // Moving back above the start gives a negative pull: zooming ends, the header
                    // returns to rest height, and the move goes on to the ScrollView.
                    zooming = pulled > 0;
                    setHeaderHeight(headerHeight + Math.round(Math.max(0, pulled) * PULL_RATIO));
                    if (zooming) {
                        return true;
                    }
                } else if (getScrollY() > 0) {
                    // While the list is scrolled, the start point follows the finger, so a pull is
                    // measured from where the top was reached.
                    pullStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared, so the next drag takes a fresh start point.
                pullStartY = -1;
                if (zooming) {
                    zooming = false;
                    springBack();
                    // Consumed so the ScrollView does not also handle the release that ends a
                    // zoom.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    private void springBack() {
        // From the current stretched height back to the rest height, over 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getLayoutParams().height, headerHeight);
        animator.setDuration(RETURN_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
