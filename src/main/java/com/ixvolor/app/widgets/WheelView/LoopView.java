/*
 * Turns drags and flings into a pixel offset from the starting row, and draws the rows around the
 * middle from that offset. While dragging, GestureDetector callbacks move the offset directly; a
 * fling starts a Scroller instead. scrollStep advances the Scroller each frame, snaps to the
 * nearest row once a fling ends, and reports the selected index once the snap ends. Without
 * looping, the offset is clamped so the first and last rows can just reach the middle.
 */
package com.ixvolor.app.widgets.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：shows seven rows of text with the selected one in the middle between two lines. A drag
 * or fling scrolls it; when it comes to rest it snaps to the nearest row and reports that row's
 * index to the listener. It loops past the ends unless setNotLoop was called.
 */
public class LoopView extends View {

    /**
     * The measured height fits seven rows. onDraw draws up to VISIBLE_ITEMS / 2 + 1 rows on each
     * side of the middle.
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * Row height is the text size times this: 16 sp at a scaled density of 3 gives 48 px text in
     * 96 px rows.
     */
    private static final float LINE_SPACING = 2.0f;
    private static final int SNAP_DURATION = 200;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    private int initPosition;
    /**
     * Distance scrolled from initPosition, in pixels; one row is itemHeight().
     */
    private int scrollOffset;
    /**
     * Tells scrollStep which kind of Scroller run just finished. A finished fling is followed by a
     * snap, and a finished snap by a report.
     */
    private boolean flinging;
    private OnItemSelectedListener listener;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollOffset = scroller.getCurrY();
                invalidate();
            }
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (flinging) {
                flinging = false;
                snap();
            } else {
                report();
            }
        }
    };

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        centerPaint.setColor(0xFF313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFAFAFAF);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        setTextSize(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap, so the finger takes over from the current
                // offset.
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                flinging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector's distanceY is the previous Y minus the current one. Moving the
                // finger up therefore raises the offset and brings later rows to the middle.
                scrollOffset = clamp(scrollOffset + Math.round(distanceY));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flinging = true;
                // The velocity is negated to match that sign. The fling's end is bounded by the
                // same limits that clamp uses.
                scroller.fling(0, scrollOffset, 0, Math.round(-velocityY), 0, 0, minOffset(), maxOffset());
                postOnAnimation(scrollStep);
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        requestLayout();
        invalidate();
    }

    /**
     * Shows the given row in the middle without reporting it.
     */
    public void setInitPosition(int initPosition) {
        // Stopping the Scroller and its frame callback first keeps a running animation from
        // overwriting the new offset or reporting afterwards.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        flinging = false;
        this.initPosition = initPosition;
        scrollOffset = 0;
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float size) {
        float px = size * getResources().getDisplayMetrics().scaledDensity;
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * LINE_SPACING;
    }

    private int minOffset() {
        // When looping, half the int range leaves room for drag deltas without overflow. Without
        // looping, with 10 rows, initPosition 3 and 96 px rows, the offset runs from -288 (row 0
        // in the middle) to 576 (row 9).
        return loop ? Integer.MIN_VALUE / 2 : Math.round(-initPosition * itemHeight());
    }

    private int maxOffset() {
        return loop ? Integer.MAX_VALUE / 2 : Math.round((items.size() - 1 - initPosition) * itemHeight());
    }

    private int clamp(int offset) {
        return Math.max(minOffset(), Math.min(maxOffset(), offset));
    }

    /**
     * Index of the row at the middle, counting the list round when it loops.
     */
    private int selectedIndex() {
        // Rounds the offset to whole rows: an offset of 150 with 96 px rows is 1.5625 rows, so the
        // middle row is initPosition + 2.
        int raw = initPosition + Math.round(scrollOffset / itemHeight());
        if (items.isEmpty()) {
            return 0;
        }
        if (loop) {
            // The double modulo keeps negative counts in range: raw -1 with 10 rows gives 9.
            return ((raw % items.size()) + items.size()) % items.size();
        }
        return Math.max(0, Math.min(items.size() - 1, raw));
    }

    private void snap() {
        // Moves to the nearest whole row within the limits. An offset of 150 snaps to 192, a 42 px
        // scroll over SNAP_DURATION ms. An offset already on a row is reported at once.
        int target = clamp(Math.round(Math.round(scrollOffset / itemHeight()) * itemHeight()));
        if (target == scrollOffset) {
            report();
        } else {
            scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, SNAP_DURATION);
            postOnAnimation(scrollStep);
        }
    }

    private void report() {
        if (listener != null && !items.isEmpty()) {
            listener.onItemSelected(selectedIndex());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first so that onFling, if this UP ends a fling, sets flinging before
        // the check below. The fling then snaps when it ends rather than here.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            snap();
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps parents from taking over the drag once this view has received the down event.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, centerPaint.measureText(item));
        }
        // The width fits the widest text and the height fits VISIBLE_ITEMS rows, each plus
        // padding, within the parent's measure specs.
        int width = resolveSize(Math.round(widest) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(Math.round(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (items.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // Moves the baseline down by half of ascent plus descent, so each text is centred
        // vertically on its row's y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        // first is the row at or above the middle. The rows from first - half to first + half
        // cover the view plus one partly visible row at each edge.
        int first = initPosition + (int) Math.floor(scrollOffset / itemHeight);
        for (int raw = first - half; raw <= first + half; raw++) {
            int index = raw;
            if (loop) {
                index = ((raw % items.size()) + items.size()) % items.size();
            } else if (raw < 0 || raw >= items.size()) {
                continue;
            }
            float y = centerY + (raw - initPosition) * itemHeight - scrollOffset;
            float distance = Math.abs(y - centerY) / itemHeight;
            if (distance > half) {
                continue;
            }
            Paint paint = distance < 0.5f ? centerPaint : outerPaint;
            // Alpha fades with the distance from the middle in rows: 255 at the middle, 128 two
            // rows away, 0 at half rows away.
            paint.setAlpha(Math.max(0, Math.round(255 * (1 - distance / half))));
            canvas.drawText(items.get(index), centerX, y + baselineShift, paint);
        }
    }
}
