/*
 * Horizontal scroll view that lets its single child be dragged past either scroll edge at half the
 * finger distance and snaps it back on release. onInterceptTouchEvent claims horizontal moves
 * longer than 8 px, and onTouchEvent passes each event to myTouchEvent before normal scrolling
 * runs. At an edge, the first move saves the child's bounds in outRect and shifts the child by
 * layout. On release, animation lays the child back at those bounds and empties outRect. An
 * optional OverScrollListener receives each move step and the final step on release.
 */
package com.ixvolor.app.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

import com.ixvolor.app.util.LogUtil;

public class ElasticScrollView extends HorizontalScrollView {
    private View innerView;
    private float startX; //滑动起始位置
    /**
     * Moves shorter than this many pixels from the down point are not intercepted, so taps and
     * small jitters still reach the children.
     */
    private final static int SHAKE_MOVE_VALUE = 8;
    private float downX;  // 按下位置
    /**
     * Distance of the latest move step, positive when the finger moves left (previous x minus
     * current x).
     */
    private int deltaX;   // 间距
    /**
     * Child bounds from before the edge drag began; empty whenever the child sits at its normal
     * place.
     */
    private Rect outRect = new Rect();
    private boolean animationFinish = true; //是否结束动画

    /**
     * True when the child was already displaced at the latest move step, since it mirrors
     * isNeedAnimation.
     */
    private boolean isChange; //变化方向

    public ElasticScrollView(Context context) {
        super(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child is tracked; with no children innerView stays null and
            // onTouchEvent skips the elastic handling.
            innerView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down x is recorded here because, when a child handles the down event, this
                // view's onTouchEvent may never see it.
                startX = ev.getX();
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                float deltaX = ev.getX() - startX;
                return Math.abs(deltaX) > SHAKE_MOVE_VALUE;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (innerView == null) {
            return super.onTouchEvent(ev);
        } else {
            // After the elastic handling, normal HorizontalScrollView handling still runs for the
            // same event.
            myTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void myTouchEvent(MotionEvent ev) {
        if (animationFinish) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = ev.getX();
                    downX = ev.getX();

                    break;
                case MotionEvent.ACTION_UP:
                    float upX = ev.getX();
                    float offset = upX - startX;
                    LogUtil.e("offset", "======" + offset);
                    // The listener gets only the last move step's deltaX, not the total drag, plus
                    // whether the child was displaced at that step.
                    boolean upChange = isChange;

                    if (overScrollListener != null) {
                        overScrollListener.offset(deltaX, upChange);
                    }
                    LogUtil.e("change", "====" + upChange);
                    // 开启动画
                    if (isNeedAnimation()) {
                        animation();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float preX = startX;
                    float nowX = ev.getX();
                    // Example: startX 300 and current x 290 give deltaX 10, so at an edge the
                    // child shifts left by 5. Integer division means a 1 px step shifts nothing.
                    deltaX = (int) (preX - nowX);

                    // startX is advanced each step, so deltaX is per step rather than measured
                    // from the down point.
                    startX = nowX;
                    //表示是向右滑动
                    isChange = false;
                    if (isNeedAnimation()) {
                        isChange = true;
                    } else {
                        isChange = false;
                    }

                    if (overScrollListener != null) {
                        overScrollListener.moveChange(deltaX, isChange);
                    }

                    if (isNeedMove()) {
                        // Bounds are captured only on the first displaced step, so release returns
                        // the child to where it was before the whole drag.
                        if (outRect.isEmpty()) {
                            outRect.set(innerView.getLeft(), innerView.getTop(), innerView.getRight(), innerView.getBottom());
                        }
                        innerView.layout(innerView.getLeft() - deltaX / 2, innerView.getTop(), innerView.getRight() - deltaX / 2, innerView.getBottom());
                    } else {
                        super.onTouchEvent(ev);
                    }
                    break;
            }
        }
    }

    /**
     * 开启动画
     */
    public void animation() {
        // 开启平移动画

        TranslateAnimation mTranslateAnimation = new TranslateAnimation(innerView.getLeft(), 0, outRect.left, 0);
        // The 50 ms animation is attached, then the child is laid out back at its saved bounds.
        mTranslateAnimation.setDuration(50);
        innerView.setAnimation(mTranslateAnimation);
        innerView.layout(outRect.left, outRect.top, outRect.right, outRect.bottom);
        // Emptying the rectangle marks the child as back in place, so isNeedAnimation turns false
        // and the next edge drag captures fresh bounds.
        outRect.setEmpty();
    }

    /**
     * @return 是否需要动画
     */
    public boolean isNeedAnimation() {
        return !outRect.isEmpty();
    }

    /**
     * 是否需要移动
     */
    public boolean isNeedMove() {
        // Right scroll limit: for a child 1000 px wide in a 400 px view, scrollX 600 is the right
        // edge. A child narrower than the view gives a negative limit, so only scrollX 0 matches.
        int offset = innerView.getMeasuredWidth() - getWidth();
        int scrollX = getScrollX();
        // 0是最左边，后者是最右边
        if (scrollX == 0 || offset == scrollX) {
            return true;
        }
        return false;
    }

    /**
     * Both callbacks receive the per-step deltaX; the boolean carries isChange, meaning whether
     * the child was displaced.
     */
    public interface OverScrollListener {

        void offset(float dx, boolean isRight);

        void moveChange(float dx, boolean isRight);
    }

    public OverScrollListener overScrollListener;

    public void setOverScrollListener(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

}
