/*
 * Rebuilds the card stack from the adapter on each layout: up to MAX_VISIBLE cards are created,
 * each centred and shrunk a little more the deeper it lies. Only item 0 gets a FlingCardListener,
 * which moves the card with the finger and reports drag progress. A fly-out ends by telling the
 * fling listener and requesting a layout, which builds the stack from the adapter's new first
 * items. setAdapter and adapter changes mark the data as changed, so the low-count callback fires
 * once per change rather than on every layout.
 */
package com.ixvolor.app.widgets.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 左右滑动的卡片堆：the adapter's first items lie stacked, item 0 on top. The top card follows the
 * finger and tilts; let go past a third of its width it flies out to that side and the listener
 * hears removeFirstObjectInAdapter and then the side it left by (the listener removes the item);
 * let go sooner it springs back. A tap reports a click on item 0. When the adapter holds few items
 * the listener is told so, to load more.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * No more than this many cards exist at once. Items beyond that get no view until earlier ones
     * leave.
     */
    private static final int MAX_VISIBLE = 4;
    /**
     * onAdapterAboutToEmpty fires when the adapter holds this many items or fewer, including 0.
     */
    private static final int MIN_ADAPTER_STACK = 6;
    private static final float MAX_ROTATION = 15f;
    /**
     * Each card further down the stack is this much smaller: the card at index 3 is drawn at 0.88
     * scale.
     */
    private static final float STACK_SCALE_STEP = 0.04f;
    private static final long ANIM_DURATION = 300;

    private Adapter adapter;
    private onFlingListener flingListener;
    private OnItemClickListener onItemClickListener;
    private FlingCardListener topCardListener;
    private View topCard;
    /**
     * Set by setAdapter and by the observer. Cleared by the next layout after it checks the item
     * count.
     */
    private boolean dataChanged;
    private final int touchSlop;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so changes in the old adapter
        // stop triggering layouts here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        // The top card is always item 0.
    }

    public void setFlingListener(onFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Handle of the top card, to throw it out by a button instead of a swipe.
     */
    public FlingCardListener getTopCardListener() {
        return topCardListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // While the top card flies out, the stack is left alone so the animated card is not
        // removed. The animation's end clears flying and requests the layout that rebuilds the
        // stack.
        if (adapter == null || (topCardListener != null && topCardListener.flying)) {
            return;
        }
        removeAllViewsInLayout();
        topCard = null;
        topCardListener = null;
        int count = adapter.getCount();
        // Counting down adds item 0 last, so it is drawn above the other cards.
        for (int i = Math.min(count, MAX_VISIBLE) - 1; i >= 0; i--) {
            View card = adapter.getView(i, null, this);
            layoutCard(card, i);
            if (i == 0) {
                topCard = card;
                topCardListener = new FlingCardListener(card, adapter.getItem(0));
                card.setOnTouchListener(topCardListener);
            }
        }
        if (dataChanged) {
            dataChanged = false;
            if (count <= MIN_ADAPTER_STACK && flingListener != null) {
                flingListener.onAdapterAboutToEmpty(count);
            }
        }
    }

    private void layoutCard(View card, int index) {
        ViewGroup.LayoutParams lp = card.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout attaches the card without requesting another layout, which would lead
        // straight back here.
        addViewInLayout(card, -1, lp, true);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        card.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, lp.height));
        int cardLeft = getPaddingLeft() + (width - card.getMeasuredWidth()) / 2;
        card.layout(cardLeft, getPaddingTop(), cardLeft + card.getMeasuredWidth(), getPaddingTop() + card.getMeasuredHeight());
        // Cards further down the stack are drawn a little smaller behind the top one.
        card.setScaleX(1 - STACK_SCALE_STEP * index);
        card.setScaleY(1 - STACK_SCALE_STEP * index);
    }

    /**
     * Drags, throws and springs back the top card.
     */
    public class FlingCardListener implements OnTouchListener {

        private final View card;
        private final Object dataObject;
        private float downX;
        private float downY;
        private boolean dragging;
        private boolean flying;

        FlingCardListener(View card, Object dataObject) {
            this.card = card;
            this.dataObject = dataObject;
        }

        /**
         * A third of the card's width, but at least 1, so the division in onScroll stays finite
         * before the card has a width.
         */
        private float threshold() {
            return Math.max(1, card.getWidth() / 3f);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (flying) {
                return true;
            }
            // Offsets from the last DOWN. On a DOWN event they are computed from the previous
            // gesture and go unused.
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Movement within the touch slop keeps the gesture a tap, so a small wobble
                    // still counts as a click.
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        card.setTranslationX(dx);
                        card.setTranslationY(dy);
                        // The tilt grows with the drag: moving a full card width tilts the card
                        // MAX_ROTATION degrees.
                        card.setRotation(MAX_ROTATION * dx / card.getWidth());
                        if (flingListener != null) {
                            // Progress toward a throw, clamped to -1..1. With a 600 px card the
                            // threshold is 200 px, so dx 100 reports 0.5 and dx 300 reports 1.
                            flingListener.onScroll(Math.max(-1f, Math.min(1f, dx / threshold())));
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClicked(0, dataObject);
                        }
                    } else if (dx >= threshold()) {
                        flyOut(true);
                    } else if (dx <= -threshold()) {
                        flyOut(false);
                    } else {
                        springBack();
                    }
                    dragging = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        springBack();
                    }
                    dragging = false;
                    break;
            }
            return true;
        }

        /**
         * Throws the top card as if it had been swiped, for use by buttons. Ignored while a card
         * is already flying.
         */
        public void selectLeft() {
            if (!flying) {
                flyOut(false);
            }
        }

        public void selectRight() {
            if (!flying) {
                flyOut(true);
            }
        }

        private void springBack() {
            // Clearing the animator's listener keeps any listener set earlier on this card from
            // running when this animation ends.
            card.animate().translationX(0).translationY(0).rotation(0).setDuration(ANIM_DURATION).setListener(null);
            if (flingListener != null) {
                flingListener.onScroll(0);
            }
        }

        private void flyOut(final boolean right) {
            flying = true;
            // Moving by the parent's width plus the card's own width carries the card wholly past
            // the edge from its centred place.
            float distance = SwipeFlingAdapterView.this.getWidth() + card.getWidth();
            card.animate().translationX(right ? distance : -distance).rotation(right ? MAX_ROTATION : -MAX_ROTATION)
                    .setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // flying is cleared before requestLayout so that onLayout does not
                            // skip the rebuild. The listener removes the item before the exit
                            // callback, so the rebuilt stack starts from the next item.
                            flying = false;
                            if (flingListener != null) {
                                flingListener.removeFirstObjectInAdapter();
                                if (right) {
                                    flingListener.onRightCardExit(dataObject);
                                } else {
                                    flingListener.onLeftCardExit(dataObject);
                                }
                            }
                            requestLayout();
                        }
                    });
        }
    }

    /**
     * onScroll gets drag progress from -1 (left throw point) to 1 (right throw point), and 0 on
     * spring-back.
     */
    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }

    /**
     * itemPosition is 0 at every call here, the top card.
     */
    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }
}
