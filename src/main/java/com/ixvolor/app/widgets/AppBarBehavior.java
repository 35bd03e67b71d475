/*
 * Coordinator behavior for a child that depends on the view with id home_title. During vertical
 * nested scrolls, it slides that view upward by the scroll distance before the scrolling target
 * gets it. layoutDependsOn is the step that stores the title view in a weak reference, and
 * onNestedPreScroll reads it back, so it relies on that step having run. Upward moves are consumed
 * until the title sits fully above the top edge; downward moves do not move it back. The other
 * nested-scroll callbacks only log positions and defer to the base Behavior.
 */
package com.ixvolor.app.widgets;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.ixvolor.app.R;
import com.ixvolor.app.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 该类也可以作为父部局和子部局联动的一个对象，进行继承
 */
//AppBarLayout的行为,使其滑动时,定向在滑动时时内容置顶,反向时内容置底部

/**
 * 需要先设置AppBarLayout的behavior,在设置AppbarLayout下面的布局等于 behavior
 */
public class AppBarBehavior extends CoordinatorLayout.Behavior {
    /**
     * Filled by layoutDependsOn when it meets the home_title view; held weakly so this behavior
     * does not keep that view alive.
     */
    WeakReference<View> dependentView;
    Scroller scroller;
    /**
     * Only the XML-inflation constructor sets this; with the no-argument constructor it stays
     * null.
     */
    Context context;

    public AppBarBehavior() {
        super();
    }

    public AppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 查询Child下面的View,保存View进行移动操作
     *
     * @param parent
     * @param child
     * @param dependency
     * @return
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {

        boolean depend = false;

        // Only home_title counts as a dependency, and each match replaces the stored reference
        // with the latest view.
        if (dependency.getId() == R.id.home_title) {
            dependentView = new WeakReference<View>(dependency);
            depend = true;
        }

        return depend;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        LogUtil.e("onDependentViewchanged", "child:" + child.getClass().getName() + "  dependency:" + dependency.getClass().getName());
        // Returning true tells CoordinatorLayout that the child's size or position changed; this
        // override only logs and moves nothing.
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts only nested scrolls that include the vertical axis, so horizontal-only scrolls
        // never reach onNestedPreScroll.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {

        // Relies on layoutDependsOn having stored the title view and that view still being alive.
        View v = dependentView.get();

        // Once the view is wholly above the top edge (height 200, y below -200), the scroll passes
        // through untouched and super is not called.
        if (v.getY() < 0 - v.getMeasuredHeight()) {
            return;
        } else {

            //剩余的高度
            // remainingHeight is the part of the view still showing, e.g. height 200 at y -150 gives 50.
            int remainingHeight = (int) (v.getMeasuredHeight() + v.getY());

            // An upward scroll smaller than remainingHeight shifts the view by dy and consumes it.
            if (dy > 0 && dy < remainingHeight) {
                v.setY(v.getY() - dy);

                // Putting dy in consumed[1] leaves the scrolling target none of this step.
                consumed[1] = dy;

                v.requestLayout();
            } else if (dy > 0) {
                // Otherwise the view is pinned just above the top and only remainingHeight is consumed.
                //直接贴着顶部
                v.setY(-v.getMeasuredHeight());

                // Example: height 200, y -150, dy 80 gives remaining 50, y becomes -200, 50 is
                // consumed and the target keeps 30. A downward dy (negative) matches neither
                // branch and changes nothing.
                consumed[1] = remainingHeight;

            }

            LogUtil.e("onNestPreScroll", "dx:" + dx + "   dy:" + dy + "  consumed length" + consumed.length + "  consumed[0]:" + consumed[0]);
            LogUtil.e("onNestPreScroll", "target.getY():" + target.getY() + "  target.getScrollY():" + target.getScrollY() + "  target.getTranslationY():" + target.getTranslationY());
            LogUtil.e("onNestPreScroll", "child.getY():" + child.getY() + "  child.getScrollY():" + child.getScrollY() + "  child.getTranslationY():" + child.getTranslationY());

            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        LogUtil.e("onNestedScroll", "target.getY():" + target.getY() + "  target.getScrollY():" + target.getScrollY() + "  target.getTranslationY():" + target.getTranslationY() + "  dyConsumed:" + dxConsumed + "  dyUnconsumed:" + dyUnconsumed);
        LogUtil.e("onNestedScroll", "child.getY():" + child.getY() + "  child.getScrollY():" + child.getScrollY() + "  child.getTranslationY():" + child.getTranslationY() + "  dyConsumed:" + dxConsumed + "  dyUnconsumed:" + dyUnconsumed);
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        LogUtil.e("onNestedFling", "target.getY():" + target.getY() + "  target.getScrollY():" + target.getScrollY() + "  target.getTranslationY():" + target.getTranslationY());
        LogUtil.e("onNestedFling", "child.getY():" + child.getY() + "  child.getScrollY():" + child.getScrollY() + "  child.getTranslationY():" + child.getTranslationY());
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);

    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        LogUtil.e("onNestedScrollAccepted", "target.getY():" + target.getY() + "  target.getScrollY():" + target.getScrollY() + "  target.getTranslationY():" + target.getTranslationY());
        LogUtil.e("onNestedScrollAccepted", "child.getY():" + child.getY() + "  child.getScrollY():" + child.getScrollY() + "  child.getTranslationY():" + child.getTranslationY());
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }


}
