/*
 * A horizontal range selector that draws evenly spaced labelled marks along a bar, with two
 * cursors bounding a selected span. onMeasure derives the bar rectangle, the pixel length of one
 * part between marks and the right drag boundary. onDraw turns the two fractional cursor indices
 * into bar, cursor and hint-label geometry, and builds per-mark tap rects the first time.
 * onTouchEvent routes each pointer to down, move and up handlers: dragging adds pixels divided by
 * part length to a cursor index, and release or a tap starts a Scroller toward a whole mark.
 * computeScroll feeds the scroller position back into the index, and the listener hears the target
 * mark when each snap starts.
 */
package com.ixvolor.app.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.ixvolor.app.R;

@TargetApi(Build.VERSION_CODES.FROYO)
@SuppressWarnings("unused")
public class RangeSeekBar extends View {
    /**
     * Cursor size in dp; the constructor converts both to pixels as (int)(dp * density + 0.5), so
     * at density 2 each becomes 50 px.
     */
    private static final float CURSOR_WIDTH = 25f;
    private static final float CURSOR_HEIGHT = 25f;

    /*
     * Size of the cursor hint, scaled by the screen density.
     */
    private static final float CURSOR_HINT_WIDTH = 1f;
    /**
     * Scaled into mCursorHintH, which reserves room at the top of the measured height and of the
     * text area.
     */
    private static final float CURSOR_HINT_HEIGHT = 16f / 13f;

    /**
     * Only PADDING_LEFT and PADDING_RIGHT are read, in initPadding, where they are scaled by
     * density and added to the view's own padding.
     */
    private static final float PADDING_LEFT = 10.0f;
    private static final float PADDING_TOP = 10.0f;
    private static final float PADDING_RIGHT = 10.0f;
    private static final float PADDING_BOTTOM = 10.0f;
    /**
     * Density-scaled into mGap, the vertical spacing that onMeasure stacks between the hint, text,
     * mark, bar and cursor bands.
     */
    private static final float GAP = 5f;
    private static final float MARK_SIZE = 6f;
    /**
     * Fallback text size in sp, scaled by scaledDensity in applyConfig, so it follows the user's
     * font scale.
     */
    private static final float TEST_SIZE = 12f;
    /**
     * Fallback bar thickness in dp; onMeasure draws the bar at half of mSeekbarHeight, using
     * integer division.
     */
    private static final float SEEKBAR_HEIGHT = 15f;

    /**
     * Fallback snap animation length in milliseconds, the unit Scroller.startScroll takes.
     */
    private static final int DEFAULT_DURATION = 150;
    /**
     * Extra margin added on every side of each cursor rect when hit-testing a touch-down; at
     * density 2 it is (int)(10.5) = 10 px.
     */
    private static final int SENSITIVITY_IN_DP = 5;

    /**
     * The ratio of the cursor’s movement distance to the total distance
     * between the neighboring marks while moving. It’s used only for drawing
     * purpose, it represents the absolute position of the cursor in the
     * ProgressBar and doesn’t need to be fixed at nearest mark.
     * <p>
     * For example, last fixed position was Mark0, so the integer part of the
     * index is 0. if total distance between each neighboring marks is
     * 200 px and currently left cursor got moved to the middle between Mark0
     * and Mark1, then the mLeftCursorIndex should be 0.5.
     * </p>
     */
    private float mLeftCursorIndex = 0.0f;// 自定义默认左边和右边cursor的起始位置
    /**
     * Fractional mark index of the right cursor; initData resets it to the last mark, and it is
     * whole only when no drag or snap is in progress.
     */
    private float mRightCursorIndex = 1f;

    /**
     * Target mark of the cursor's latest snap animation, or the mark a setter placed it on. It is
     * compared against the other cursor's target so that both cursors never snap to the same mark.
     */
    private int mLeftCursorNextIndex = 0;
    /**
     * initData sets this to the last mark, matching mRightCursorIndex.
     */
    private int mRightCursorNextIndex = 1;

    /**
     * Set in handleTouchDown when a pointer grabs the cursor and cleared in handleTouchUp; while
     * either is set, onTouchEvent stops the parent from intercepting the gesture.
     */
    private boolean mLeftHited, mRightHited;
    /**
     * Display density, set in the constructor before any dp-to-pixel conversion and before
     * initPadding, which also reads it.
     */
    private float mDensity;

    /**
     * Mark labels, from XML or from the default list in initData; onMeasure divides the bar width
     * by length - 1, so the first and last labels sit at the bar ends.
     */
    private CharSequence[] mTextArray;

    /**
     * Pixel width of each label at mPaint's text size, filled by initTextBoundsArray and used to
     * size the tap rects and centre the hint text.
     */
    private float[] mTextWidthArray;

    /**
     * {@link #SEEKBAR_HEIGHT}
     */
    private int mSeekbarHeight;
    /**
     * Fill colour of the selected span, and of the whole bar when the span covers every mark.
     */
    private int mSeekbarColorSelected;
    /**
     * Colour chosen in onDraw's mark loop for marks outside the selected span.
     */
    private int mTextColorNormal;
    /**
     * Colour chosen in onDraw's mark loop for marks inside the span or under a cursor.
     */
    private int mTextColorSelected;
    /**
     * Label height from font metrics, computed in initTextBoundsArray; it adds to the measured
     * height and sets the tap rect height.
     */
    private int mTextHeight;
    private int mGap;
    /**
     * Pixel height of the band reserved for marks between the text and the bar.
     */
    private int mMarkSize;
    /**
     * Milliseconds each Scroller snap takes, from the typed array or DEFAULT_DURATION.
     */
    private int mDuration;
    /**
     * State sets given to the cursor drawables on press and on release, so a state-list drawable
     * can change its look; a negated attribute means the state is absent.
     */
    private int[] mPressedEnableState = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    private int[] mUnPresseEanabledState = {-android.R.attr.state_pressed, android.R.attr.state_enabled};

    /**
     * 左侧cursor背景
     */
    private Drawable mLeftCursorBG;
    /**
     * 右侧cursor背景
     */
    private Drawable mRightCursorBG;

    /**
     * Null means no callbacks; triggleCallback checks it before every call.
     */
    private OnCursorChangeListener mListener;
    /**
     * Single paint shared by every drawing step in onDraw; colour and style are set before each
     * use, because earlier steps leave theirs behind.
     */
    private Paint mPaint;

    /**
     * 左右cursor的绘制区域
     */
    private Rect mLeftCursorRect, mRightCursorRect;

    /**
     * 用以描述Seekbar的范围
     * <p>
     * <li>top, left: the left edge of the seekbar</li> <li>bottom, right: the
     * right edge of the seekbar</li>
     * </p>
     */
    private RectF mSeekbarRect, mSeekbarRectSelected;

    /**
     * 左右内边距
     */
    private Rect mPaddingRect;

    /**
     * Tap area per mark, created once in onDraw and kept; setmTextArray reallocates the array so
     * they are rebuilt. handleTouchDown reads element 0, so taps need at least one onDraw to have
     * run.
     */
    private Rect[] mClickRectArray;

    /**
     * One scroller per cursor; each animates an x in pixels equal to index * mPartLength, and
     * computeScroll divides it back into an index.
     */
    private Scroller mLeftScroller, mRightScroller;

    /**
     * Initialisation order matters: applyConfig fills mTextArray and sizes, mDensity is needed by
     * the conversions and initPadding, initData sizes the arrays from the labels, and
     * initTextBoundsArray needs both the paint and mTextWidthArray.
     */
    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyConfig(context, attrs);
        // Cursor rects are rewritten on every onDraw and read by the touch handlers, so
        // hit-testing always follows the last drawn frame.
        mLeftCursorRect = new Rect();
        mRightCursorRect = new Rect();
        // mSeekbarRectSelected takes its top and bottom from onMeasure and its left and right from
        // the cursor indices on each draw.
        mSeekbarRect = new RectF();
        mSeekbarRectSelected = new RectF();
        mLeftScroller = new Scroller(context, new DecelerateInterpolator());
        mRightScroller = new Scroller(context, new DecelerateInterpolator());
        mDensity = getContext().getResources().getDisplayMetrics().density;
        // Without this, a View may skip onDraw.
        setWillNotDraw(false);
        setFocusable(true);
        setClickable(true);
        mGap = (int) (GAP * mDensity + 0.5f);
        mMarkSize = (int) (MARK_SIZE * mDensity + 0.5f);
        mCursorH = (int) (CURSOR_HEIGHT * mDensity + 0.5f);
        mCursorW = (int) (CURSOR_WIDTH * mDensity + 0.5f);
        mCursorHintH = (int) (CURSOR_HINT_HEIGHT * mDensity + 0.5f);
        mCursorHintW = (int) (CURSOR_HINT_WIDTH * mDensity + 0.5f);
        initPadding();
        initData();
        initPaint();
        // 便于布局
        initTextBoundsArray();
    }

    public RangeSeekBar(Context context) {
        // A null attribute set leaves every typed-array value at its default.
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Rebuilding the padding rect keeps the fixed side margins added to the new padding.
        super.setPadding(left, top, right, bottom);
        initPadding();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量Seekbar的高度
        int height = mPaddingRect.top + mCursorHintH + mGap + mTextHeight + mGap + mMarkSize + mGap + mSeekbarHeight + mGap + mCursorH + mPaddingRect.bottom;
        // Any mode other than EXACTLY is replaced by the stacked height, so wrap_content gets
        // exactly the sum of the bands; the width spec is used as given.
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (mode != View.MeasureSpec.EXACTLY) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }

        mTextDrawBottom = mPaddingRect.top + mCursorHintH + mGap + mTextHeight;

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // The bar is inset by half a cursor height at each end, so a cursor centred on the first
        // or last mark stays in bounds. Example: width 720, density 2, padding 20, cursor 50 gives
        // left 45 and right 675.
        mSeekbarRect.left = mPaddingRect.left + mCursorH / 2f;
        mSeekbarRect.right = widthSize - mPaddingRect.right - mCursorH / 2f;
        mSeekbarRect.top = mTextDrawBottom + mGap + mMarkSize + mGap;
        mSeekbarRect.bottom = mSeekbarRect.top + mSeekbarHeight / 2;
        mSeekbarRectSelected.top = mSeekbarRect.top;
        mSeekbarRectSelected.bottom = mSeekbarRect.bottom;
        // Pixel distance between neighbouring marks, rounded; with the example bar of 630 px and 8
        // labels it is (int)(90 + 0.5) = 90.
        mPartLength = (int) ((mSeekbarRect.right - mSeekbarRect.left) / (mTextArray.length - 1) + 0.5f);
        // Furthest x the right cursor's right edge may reach while dragged; the example gives 675
        // + 25 = 700.
        mRightBoundary = (int) (mSeekbarRect.right + mCursorH / 2);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initData() {
        // A missing or empty label list is replaced by a default list, so later code can index
        // mTextArray; both cursors start at the full span.
        if (mTextArray == null || mTextArray.length == 0) {
            mTextArray = new String[]{"0", "100", "200", "300", "500", "1000", "2000", "2500+"};

        }
        mLeftCursorIndex = 0f;
        mRightCursorIndex = mTextArray.length - 1;
        mRightCursorNextIndex = (int) mRightCursorIndex;

        mTextWidthArray = new float[mTextArray.length];
        mClickRectArray = new Rect[mTextArray.length];
    }

    private void initPadding() {
        // Only left and right are ever set; top and bottom stay 0, and onMeasure and the tap rects
        // add them anyway. Example: density 2 and no view padding gives (int)(20.5) = 20.
        if (mPaddingRect == null) {
            mPaddingRect = new Rect();
        }
        mPaddingRect.left = (int) (PADDING_LEFT * mDensity + getPaddingLeft() + 0.5f);
        mPaddingRect.right = (int) (PADDING_RIGHT * mDensity + getPaddingRight() + 0.5f);
    }

    /**
     * 获取xml定义的属性. A null set, as the one-argument constructor gives, yields every default.
     *
     * @param context
     * @param attrs
     */
    private void applyConfig(Context context, AttributeSet attrs) {
        // Values are read by fixed index from the styleable; a cursor drawable that is absent
        // falls back to a bundled one, and a null text array is left for initData to replace. The
        // typed array is recycled once read.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekbar);
        mDuration = typedArray.getInteger(11, DEFAULT_DURATION);
        mLeftCursorBG = typedArray.getDrawable(3);
        mRightCursorBG = typedArray.getDrawable(4);
        if (mLeftCursorBG == null) {
            mLeftCursorBG = context.getResources().getDrawable(R.drawable.range_seek_bar_cursor_bg);
        }
        if (mRightCursorBG == null) {
            mRightCursorBG = context.getResources().getDrawable(R.drawable.range_seek_bar_cursor_bg);
        }
        // 文字的默认颜色
        mTextColorNormal = typedArray.getColor(7, Color.GREEN);
        mTextColorSelected = typedArray.getColor(8, Color.RED);
        mSeekbarColorSelected = typedArray.getColor(10, getResources().getColor(R.color.yellow));
        mSeekbarHeight = (int) typedArray.getDimension(0, SEEKBAR_HEIGHT * metrics.density);
        mTextSize = (int) typedArray.getDimension(1, TEST_SIZE * metrics.scaledDensity);
        mGap = (int) typedArray.getDimension(2, GAP * metrics.density);
        mTextArray = typedArray.getTextArray(6);
        typedArray.recycle();
    }

    /**
     * The width of each part in the ProgressBar.
     */
    private int mPartLength;
    /**
     * The right boundary of the seekbar.
     */
    private int mRightBoundary;

    private void initPaint() {
        // mTextSize must already come from applyConfig; the stroke width is read in onDraw only to
        // nudge the first and last mark inward.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mTextSize);
        mPaint.setStrokeWidth(0.1f * mDensity);
    }

    private int mTextSize;
    private int mCursorH;
    private int mCursorW;

    private int mCursorHintH;
    private int mCursorHintW;
    /**
     * Bottom of the text area above the seekbar.
     */
    private float mTextDrawBottom;

    private void initTextBoundsArray() {
        // Requires mPaint and a mTextWidthArray sized to mTextArray; it is called again by
        // setmTextArray after reallocation.
        if (mTextArray != null && mTextArray.length > 0) {
            int len = mTextArray.length;
            String text;
            for (int i = 0; i < len; i++) {
                text = mTextArray[i].toString();
                mTextWidthArray[i] = mPaint.measureText(text);
            }
        }
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Height from leading minus ascent, rounded up, then reduced by 2 px.
        mTextHeight = (int) Math.ceil(metrics.leading - metrics.ascent) - 2;// 有一点小差异2px
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int len = mTextArray.length;

        // compute each mark’s position and click area
        mPaint.setTextSize(mTextSize);
        float textWidth, textLeft;
        String text;
        for (int i = 0; i < len; i++) {
            // A mark counts as selected when its index lies within the closed range of the two
            // fractional cursor indices.
            if ((i > mLeftCursorIndex && i < mRightCursorIndex) || i == mLeftCursorIndex || i == mRightCursorIndex) {
                mPaint.setColor(mTextColorSelected);
            } else {
                mPaint.setColor(mTextColorNormal);
            }

            text = mTextArray[i].toString();

            textWidth = mTextWidthArray[i];
            // Mark centre is bar left plus i parts; the first and last marks move inward by the
            // paint stroke width.
            textLeft = mSeekbarRect.left + mPartLength * i;

            if (i == 0) {
                textLeft += mPaint.getStrokeWidth();
            } else if (i == len - 1) {
                textLeft -= mPaint.getStrokeWidth();
            }

            Rect rect = mClickRectArray[i];
            // Built only the first time, so the rect keeps the geometry of that draw; it spans the
            // label's width and runs from the top padding down by the text height, one gap and the
            // bar height.
            if (rect == null) {
                rect = new Rect();
                rect.top = mPaddingRect.top;
                rect.bottom = rect.top + mTextHeight + mGap + mSeekbarHeight;
                rect.left = (int) (textLeft - textWidth / 2);
                rect.right = (int) (rect.left + textWidth);
                mClickRectArray[i] = rect;
            }
        }

        // draw seekbar
        mSeekbarRectSelected.left = mSeekbarRect.left + mPartLength * mLeftCursorIndex;
        mSeekbarRectSelected.right = mSeekbarRect.left + mPartLength * mRightCursorIndex;
        // At full range the whole bar takes the selected colour; otherwise the bar is filled with
        // the divider colour and the span is painted over it. Example: indices 1 and 4, bar left
        // 45, part 90 gives a span from 135 to 405.
        if (mLeftCursorIndex == 0 && mRightCursorIndex == len - 1) {
            mPaint.setColor(mSeekbarColorSelected);
            canvas.drawRect(mSeekbarRect, mPaint);
        } else {
            mPaint.setColor(getResources().getColor(R.color.new_divider));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(mSeekbarRect, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mSeekbarColorSelected);
            canvas.drawRect(mSeekbarRectSelected, mPaint);
        }
        // draw left cursor
        int w = mCursorW;
        int h = mCursorH;
        // Cursor centred horizontally on the span end; cursorTop centres it vertically on the bar,
        // using the width, which equals the height with the current constants.
        int left = (int) (mSeekbarRectSelected.left - w / 2f);
        int top = (int) (mSeekbarRect.bottom + mGap + 0.5f);
        int cursorTop = (int) (mSeekbarRect.bottom - mSeekbarRect.height() / 2f - w / 2f);

        mLeftCursorRect.left = left;
        mLeftCursorRect.top = cursorTop;
        mLeftCursorRect.right = left + w;
        mLeftCursorRect.bottom = cursorTop + h;
        mLeftCursorBG.setBounds(mLeftCursorRect);
        mLeftCursorBG.draw(canvas);
        // hint_leftCursor
        int i = (int) (mLeftCursorIndex + 0.5f);
        {
            // The hint shows the label of the nearest mark, (int)(index + 0.5), so 2.6 shows mark
            // 3, centred on the cursor in black.
            mPaint.setColor(Color.BLACK);

            text = mTextArray[i].toString();
            textLeft = left - (-w + mTextWidthArray[i]) / 2;

            // Baseline at top + h - (h - textHeight) / 1.5, where top is one gap below the bar;
            // with h 50 and text height 30 it sits about 37 px below top.
            float f = (h - mTextHeight) / 1.5f;
            float bottom = top + h - f;
            canvas.drawText(text, textLeft, bottom, mPaint);

        }

        // draw right cursor
        w = mCursorW;
        h = mCursorH;
        left = (int) (mSeekbarRectSelected.right - w / 2f);
        // The right cursor's left edge is held no further left than the left padding.
        if (left <= mPaddingRect.left) {
            left = mPaddingRect.left;
        }
        top = (int) (mSeekbarRect.bottom + mGap + 0.5f);
        cursorTop = (int) (mSeekbarRect.bottom - mSeekbarRect.height() / 2f - w / 2f);

        mRightCursorRect.left = left;
        mRightCursorRect.top = cursorTop;
        mRightCursorRect.right = left + w;
        mRightCursorRect.bottom = cursorTop + h;
        mRightCursorBG.setBounds(mRightCursorRect);
        mRightCursorBG.draw(canvas);
        // hint_rightCursor
        i = (int) (mRightCursorIndex + 0.5f);
        {
            mPaint.setColor(Color.BLACK);

            text = mTextArray[i].toString();
            textLeft = left + (w - mTextWidthArray[i]) / 2;

            float f = (h - mTextHeight) / 1.5f;
            float bottom = top + h - f;
            canvas.drawText(text, textLeft, bottom, mPaint);
        }
    }

    /**
     * Last x seen for the pointer holding each cursor; handleTouchMove takes its deltas from
     * these.
     */
    private int mLeftPointerLastX;
    private int mRightPointerLastX;
    /**
     * Pointer IDs holding each cursor; -1 means none.
     */
    private int mLeftPointerID = -1;
    private int mRightPointerID = -1;
    /**
     * Mark index of a pending tap, or -1; it is set on touch-down, cancelled by moving out of that
     * mark's rect, and acted on by handleTouchUp.
     */
    private int mClickIndex = -1;
    private int mClickDownLastX = -1;
    private int mClickDownLastY = -1;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a cursor is held, a scrolling parent cannot take over the drag.
        if (getParent() != null && (mLeftHited || mRightHited)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Masking keeps secondary-pointer down and up events apart, so each finger can hold a
        // different cursor.
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handleTouchUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel also runs the release path, so a cancelled drag still snaps to a mark.
                handleTouchUp(event);
                mClickIndex = -1;
                mClickDownLastX = -1;
                mClickDownLastY = -1;
                break;
        }
        // The base View handles click and state; for a clickable view it returns true, so the
        // gesture's later events still arrive.
        return super.onTouchEvent(event);
    }

    private void handleTouchDown(MotionEvent event) {
        // Index of the pointer that went down; for ACTION_DOWN it is 0.
        int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        int sensibility = (int) (SENSITIVITY_IN_DP * mDensity + 0.5f);
        Rect leftTouchRect = new Rect(mLeftCursorRect.left - sensibility, mLeftCursorRect.top - sensibility, mLeftCursorRect.right + sensibility, mLeftCursorRect.bottom + sensibility);
        Rect rightTouchRect = new Rect(mRightCursorRect.left - sensibility, mRightCursorRect.top - sensibility, mRightCursorRect.right + sensibility,
                mRightCursorRect.bottom + sensibility);

        // The left cursor is tested first, so where the enlarged rects overlap the left cursor
        // wins.
        if (leftTouchRect.contains(x, y)) {
            if (!mLeftHited) {
                mLeftPointerLastX = x;
                mLeftCursorBG.setState(mPressedEnableState);// 代码改颜色, 按下
                mLeftPointerID = event.getPointerId(index);
                mLeftHited = true;
                invalidate();
            }
        } else if (rightTouchRect.contains(x, y)) {
            if (!mRightHited) {
                mRightPointerLastX = x;
                mRightCursorBG.setState(mPressedEnableState);// 代码改颜色, 按下
                mRightPointerID = event.getPointerId(index);
                mRightHited = true;
                invalidate();
            }
        } else {
            // Anything that misses both cursors becomes a tap candidate, limited to the vertical
            // band of the mark tap rects.
            int top = mClickRectArray[0].top;
            int bottom = mClickRectArray[0].bottom;

            mClickDownLastX = x;
            mClickDownLastY = y;

            if (!(y >= top && y <= bottom)) {
                mClickIndex = -1;
                return;
            }

            // Rounds the tap to the nearest mark; a tap past the last mark takes the last mark. A
            // remainder of exactly half a part leaves mClickIndex unchanged.
            int markIndex = (int) ((x - mSeekbarRect.left) / mPartLength);
            // Example: bar left 45, part 90, x 300 gives 255 / 90 = 2 with remainder 75, which is
            // above 45, so mark 3.
            int remainder = (int) ((x - mSeekbarRect.left) % mPartLength);
            if (remainder < mPartLength / 2) {
                mClickIndex = markIndex;
            } else if (remainder > mPartLength / 2) {
                mClickIndex = markIndex + 1;
            }
            mClickIndex = Math.min(mClickIndex, mTextArray.length - 1);
            // Compared against the fractional indices, so this only matches a cursor resting
            // exactly on the mark.
            if (mClickIndex == mLeftCursorIndex || mClickIndex == mRightCursorIndex) {
                mClickIndex = -1;
                return;
            }

            if (mClickIndex != -1) {
                Rect rect = mClickRectArray[mClickIndex];
                // A tap counts only when the point also lies inside that mark's rect.
                if (!rect.contains(x, y)) {
                    mClickIndex = -1;
                }
            }
        }

    }

    private void handleTouchUp(MotionEvent event) {
        // Only the pointer that lifted is handled; its ID picks the left cursor, the right cursor,
        // or the tap branch.
        int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pId = event.getPointerId(index);

        if (pId == mLeftPointerID) {
            if (mLeftHited) {
                int lowerMark = (int) Math.floor(mLeftCursorIndex);
                int upperMark = (int) Math.ceil(mLeftCursorIndex);

                float fraction = mLeftCursorIndex - lowerMark;
                // Rounds the target mark by the fractional part, and an exact .5 keeps the
                // previous target. Example: 2.3 targets 2, 2.7 targets 3, but if the right cursor
                // is within one mark and also targets 3, the left falls back to 2.
                if (fraction < 0.5f) {
                    mLeftCursorNextIndex = lowerMark;
                } else if (fraction > 0.5f) {
                    mLeftCursorNextIndex = upperMark;
                    if (Math.abs(mLeftCursorIndex - mRightCursorIndex) <= 1f) {
                        if (mLeftCursorNextIndex == mRightCursorNextIndex) {
                            mLeftCursorNextIndex = lowerMark;
                        }
                    }
                }

                // A snap is only started when none is running; the listener is told the target
                // mark at once, before the animation ends.
                if (!mLeftScroller.computeScrollOffset()) {
                    // Scroller x is measured in pixels from the bar's left end; example index 2.3,
                    // part 90 runs from 207 to 180.
                    int startX = (int) (mLeftCursorIndex * mPartLength);
                    int endX = mLeftCursorNextIndex * mPartLength;
                    mLeftScroller.startScroll(startX, 0, endX - startX, 0, mDuration);
                    triggleCallback(true, mLeftCursorNextIndex);
                }
                // snap to the nearest mark
                if (mLeftCursorIndex < 0.5) {
                    mLeftCursorIndex = 0;
                }
                if (mLeftCursorIndex >= 0.5 && mLeftCursorIndex < 1.5) {
                    mLeftCursorIndex = 1;
                }
                if (mLeftCursorIndex >= 1.5 && mLeftCursorIndex < 2.5) {
                    mLeftCursorIndex = 2;
                }
                if (mLeftCursorIndex >= 2.5 && mLeftCursorIndex < 3.5) {
                    mLeftCursorIndex = 3;
                }
                if (mLeftCursorIndex >= 3.5 && mLeftCursorIndex < 4.5) {
                    mLeftCursorIndex = 4;
                }
                if (mLeftCursorIndex >= 4.5 && mLeftCursorIndex < 5.5) {
                    mLeftCursorIndex = 5;
                }
                if (mLeftCursorIndex >= 5.5 && mLeftCursorIndex < 6.5) {
                    mLeftCursorIndex = 6;
                }
                if (mLeftCursorIndex >= 6.5 && mLeftCursorIndex < 7.5) {
                    mLeftCursorIndex = 7;
                }
                if (mLeftCursorIndex >= 7.5 && mLeftCursorIndex < 8.5) {
                    mLeftCursorIndex = 8;
                }
                if (mLeftCursorIndex >= 8.5 && mLeftCursorIndex < 9.5) {
                    mLeftCursorIndex = 9;
                }

                mLeftPointerLastX = 0;
                mLeftCursorBG.setState(mUnPresseEanabledState);
                mLeftPointerID = -1;
                mLeftHited = false;
                invalidate();
            }
        } else if (pId == mRightPointerID) {
            if (mRightHited) {
                int lowerMark = (int) Math.floor(mRightCursorIndex);
                int upperMark = (int) Math.ceil(mRightCursorIndex);

                float fraction = mRightCursorIndex - lowerMark;
                // Mirror of the left rule: an exact .5 keeps the previous target, and the adjacent
                // guard pushes the right target up instead of down.
                if (fraction > 0.5f) {
                    mRightCursorNextIndex = upperMark;
                } else if (fraction < 0.5f) {
                    mRightCursorNextIndex = lowerMark;
                    if (Math.abs(mLeftCursorIndex - mRightCursorIndex) <= 1f) {
                        if (mRightCursorNextIndex == mLeftCursorNextIndex) {
                            mRightCursorNextIndex = upperMark;
                        }
                    }
                }

                if (!mRightScroller.computeScrollOffset()) {
                    int startX = (int) (mRightCursorIndex * mPartLength);
                    int endX = mRightCursorNextIndex * mPartLength;
                    mRightScroller.startScroll(startX, 0, endX - startX, 0, mDuration);
                    triggleCallback(false, mRightCursorNextIndex);
                }
                // snap to the nearest mark
                if (mRightCursorIndex > 0.5 && mRightCursorIndex < 1.5) {
                    mRightCursorIndex = 1;
                }
                if (mRightCursorIndex >= 1.5 && mRightCursorIndex < 2.5) {
                    mRightCursorIndex = 2;
                }
                if (mRightCursorIndex >= 2.5 && mRightCursorIndex < 3.5) {
                    mRightCursorIndex = 3;
                }
                if (mRightCursorIndex >= 3.5 && mRightCursorIndex < 4.5) {
                    mRightCursorIndex = 4;
                }
                if (mRightCursorIndex >= 4.5 && mRightCursorIndex < 5.5) {
                    mRightCursorIndex = 5;
                }
                if (mRightCursorIndex >= 5.5 && mRightCursorIndex < 6.5) {
                    mRightCursorIndex = 6;
                }
                if (mRightCursorIndex >= 6.5 && mRightCursorIndex < 7.5) {
                    mRightCursorIndex = 7;
                }
                if (mRightCursorIndex >= 7.5 && mRightCursorIndex < 8.5) {
                    mRightCursorIndex = 8;
                }
                if (mRightCursorIndex >= 8.5 && mRightCursorIndex < 9.5) {
                    mRightCursorIndex = 9;
                }

                mRightPointerLastX = 0;
                mRightCursorBG.setState(mUnPresseEanabledState);// 代码改颜色, 解放
                mRightPointerID = -1;
                mRightHited = false;
                invalidate();
            }
        } else {
            // A pointer holding no cursor completes the pending tap if it lifts inside the same
            // mark's rect.
            int i = event.findPointerIndex(pId);
            int x = (int) event.getX(i);
            int y = (int) event.getY(i);

            if (mClickIndex != -1) {
                Rect rect = mClickRectArray[mClickIndex];
                if (rect.contains(x, y)) {

                    // The nearer cursor by fractional distance moves, with ties going to the left.
                    // Example: cursors at 1 and 5, tap on 2 gives distances 1 and 3, so the left
                    // cursor snaps to 2.
                    float leftDistance = Math.abs(mLeftCursorIndex - mClickIndex);
                    float rightDistance = Math.abs(mRightCursorIndex - mClickIndex);
                    boolean isLeft = leftDistance <= rightDistance ? true : false;

                    if (isLeft) {
                        // A tap while that cursor is still animating is dropped.
                        if (!mLeftScroller.computeScrollOffset()) {
                            mLeftCursorNextIndex = mClickIndex;
                            int startX = (int) (mLeftCursorIndex * mPartLength);
                            int endX = mLeftCursorNextIndex * mPartLength;
                            mLeftScroller.startScroll(startX, 0, endX - startX, 0, mDuration);
                            triggleCallback(true, mLeftCursorNextIndex);

                            invalidate();
                        }
                    } else {
                        if (!mRightScroller.computeScrollOffset()) {
                            mRightCursorNextIndex = mClickIndex;
                            int startX = (int) (mRightCursorIndex * mPartLength);
                            int endX = mRightCursorNextIndex * mPartLength;
                            mRightScroller.startScroll(startX, 0, endX - startX, 0, mDuration);
                            triggleCallback(false, mRightCursorNextIndex);

                            invalidate();
                        }
                    }
                }
            }
        }
    }

    private void handleTouchMove(MotionEvent event) {
        // Cancel the pending click once the pointer leaves the clicked mark
        if (mClickIndex != -1) {
            // Uses the action's pointer index, which is 0 for move events.
            int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int x = (int) event.getX(index);
            int y = (int) event.getY(index);
            if (!mClickRectArray[mClickIndex].contains(x, y)) {
                mClickIndex = -1;
            }
        }

        // Steps for the left cursor: leftward motion stops at mark 0, overshooting the left
        // padding puts it on mark 0, touching the right cursor pushes or stops, then the pixel
        // delta becomes an index delta.
        if (mLeftHited && mLeftPointerID != -1) {
            int index = event.findPointerIndex(mLeftPointerID);
            float dx = event.getX(index) - mLeftPointerLastX;
            mLeftPointerLastX = (int) event.getX(index);
            DIRECTION dir;
            if (dx < 0) {
                dir = DIRECTION.LEFT;
            } else {
                dir = DIRECTION.RIGHT;
            }

            // If current is the left most mark, left direction is not reachable
            if (dir == DIRECTION.LEFT && mLeftCursorIndex == 0) {
                return;
            }

            int startX;
            int endX;
            // An overshoot past the left padding sets the index to 0 without animating.
            if (mLeftCursorRect.left + dx < mPaddingRect.left) {
                mLeftCursorIndex = 0;
                invalidate();
                return;
            }
            // On contact, a free, idle right cursor that is not on the last mark is animated one
            // mark to the right while this cursor keeps its full delta; otherwise dx is clamped so
            // the two edges meet.
            if (mLeftCursorRect.right + dx >= mRightCursorRect.left) {
                // push the right cursor one mark further, or stop at it
                if (!mRightHited && mRightCursorIndex != mTextArray.length - 1 && !mRightScroller.computeScrollOffset()) {
                    int len = mTextArray.length - 1;
                    if (mRightCursorIndex <= len - 1) {
                        mRightCursorNextIndex = (int) (mRightCursorIndex + 1f);

                        if (!mRightScroller.computeScrollOffset()) {
                            startX = (int) (mRightCursorIndex * mPartLength);
                            endX = mRightCursorNextIndex * mPartLength;
                            mRightScroller.startScroll(startX, 0, endX - startX, 0, mDuration);
                            triggleCallback(false, mRightCursorNextIndex);
                        }
                    }
                } else {
                    dx = mRightCursorRect.left - mLeftCursorRect.right;
                }
            }

            if (dx == 0) {
                return;
            }

            // Example: dx 18 with part 90 adds 0.2 to the index.
            mLeftCursorIndex += dx / mPartLength;
            invalidate();
        }

        // The right cursor follows the same steps mirrored, limited by mRightBoundary instead of
        // the left padding.
        if (mRightHited && mRightPointerID != -1) {
            int index = event.findPointerIndex(mRightPointerID);
            float dx = event.getX(index) - mRightPointerLastX;
            mRightPointerLastX = (int) event.getX(index);

            DIRECTION dir;
            if (dx < 0) {
                dir = DIRECTION.LEFT;
            } else {
                dir = DIRECTION.RIGHT;
            }

            // If current is the right most mark, right direction is not
            // reachable
            int len = mTextArray.length - 1;
            if (dir == DIRECTION.RIGHT && mRightCursorIndex == len) {
                return;
            }

            int startX;
            int endX;
            // Clamps dx so the right edge stops at mRightBoundary.
            if (mRightCursorRect.right + dx > mRightBoundary) {
                dx = mRightBoundary - mRightCursorRect.right;
            }

            len = mTextArray.length - 1;
            if (dir == DIRECTION.RIGHT && mRightCursorIndex == len) {
                return;
            }

            // On contact, a free, idle left cursor above mark 0 is animated one mark to the left;
            // otherwise dx is clamped so the right cursor's left edge stops at the left cursor's
            // right edge.
            if (mRightCursorRect.left + dx < mLeftCursorRect.right) {
                // push the left cursor one mark back, or stop at it
                if (!mLeftHited && mLeftCursorIndex != 0 && !mLeftScroller.computeScrollOffset()) {
                    if (mLeftCursorIndex >= 1f) {
                        mLeftCursorNextIndex = (int) (mLeftCursorIndex - 1f);

                        if (!mLeftScroller.computeScrollOffset()) {
                            startX = (int) (mLeftCursorIndex * mPartLength);
                            endX = mLeftCursorNextIndex * mPartLength;
                            mLeftScroller.startScroll(startX, 0, endX - startX, 0, mDuration);
                            triggleCallback(true, mLeftCursorNextIndex);
                        }
                    }
                } else {
                    dx = mLeftCursorRect.right - mRightCursorRect.left;
                }
            }

            if (dx == 0) {
                return;
            }

            mRightCursorIndex += dx / mPartLength;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this during drawing; while a scroller runs, its x becomes the index
        // (225 / 90 = 2.5), and invalidate keeps frames coming until it finishes.
        if (mLeftScroller.computeScrollOffset()) {
            int finalX = mLeftScroller.getCurrX();
            mLeftCursorIndex = (float) finalX / mPartLength;
            invalidate();
        }
        if (mRightScroller.computeScrollOffset()) {
            int finalX = mRightScroller.getCurrX();
            mRightCursorIndex = (float) finalX / mPartLength;
            invalidate();
        }
        super.computeScroll();
    }

    private enum DIRECTION {
        LEFT, RIGHT
    }

    /**
     * Reports the target mark's index and its label as a String; i must be a valid label index.
     */
    private void triggleCallback(boolean isLeftCursor, int i) {
        if (mListener != null) {
            if (isLeftCursor) {
                mListener.onLeftCursorChanged(i, mTextArray[i].toString());
            } else {
                mListener.onRightCursorChanged(i, mTextArray[i].toString());
            }
        }
    }

    /**
     * 左侧cursor所在的刻度位置
     */
    public int getLeftCursorIndex() {
        // Truncates the fractional index, so mid-drag 2.9 reads as 2; it is exact once a snap has
        // finished.
        return (int) mLeftCursorIndex;
    }

    /**
     * 右侧cursor所在的刻度位置
     */
    public int getRightCursorIndex() {
        return (int) mRightCursorIndex;
    }

    /**
     * Set the listener that will be notified when left or right cursor changes.
     */
    public void setOnCursorChangeListener(OnCursorChangeListener listener) {
        mListener = listener;
    }

    public CharSequence[] getmTextArray() {
        // Returns the live array, so changing its elements does not re-measure widths or rebuild
        // tap rects.
        return mTextArray;
    }

    /**
     * The width and click arrays are reallocated to the new length, a relayout measures the part
     * length for it, and the click rects are rebuilt on the next draw. A cursor past the new last
     * mark moves onto it.
     */
    public void setmTextArray(CharSequence[] mTextArray) {
        this.mTextArray = mTextArray;
        // The right cursor is clamped first and the left kept no higher than it. Example: right at
        // 7 and a new list of 5 labels gives right 4, and a left of 6 becomes 4.
        mRightCursorIndex = Math.min(mRightCursorIndex, mTextArray.length - 1);
        mRightCursorNextIndex = Math.min(mRightCursorNextIndex, mTextArray.length - 1);
        mLeftCursorIndex = Math.min(mLeftCursorIndex, mRightCursorIndex);
        mLeftCursorNextIndex = Math.min(mLeftCursorNextIndex, mRightCursorNextIndex);
        mTextWidthArray = new float[mTextArray.length];
        mClickRectArray = new Rect[mTextArray.length];
        requestLayout();
        invalidate();
        initTextBoundsArray();
    }

    /**
     * 按刻度位置设置左右cursor
     */
    public void setRangeValuesIndex(int left, int right) {
        // Indices are stored as given, and as the cursors' targets, without bounds checks,
        // animation or listener calls.
        mLeftCursorIndex = left;
        mRightCursorIndex = right;
        mLeftCursorNextIndex = left;
        mRightCursorNextIndex = right;

        invalidate();
    }

    /**
     * 按刻度文字设置左右cursor, 找不到时左侧回到第一个刻度, 右侧回到最后一个刻度
     */
    public void setRangeValues(String leftRange, String rightRange) {
        // A label that is not found sends the left cursor to the first mark or the right cursor to
        // the last; the marks found become the cursors' targets too. Matching uses String.equals,
        // so only labels that are String instances can match.
        for (int i = 0; i < mTextArray.length; i++) {
            // contains is checked on every pass, and each matching mark overwrites the index, so
            // with duplicate labels the last match wins.
            if (contains(leftRange)) {
                if (leftRange.equals(mTextArray[i])) {
                    mLeftCursorIndex = i;
                }
            } else {
                mLeftCursorIndex = 0;
            }
            if (contains(rightRange)) {
                if (rightRange.equals(mTextArray[i])) {
                    mRightCursorIndex = i;
                }
            } else {
                mRightCursorIndex = mTextArray.length - 1;
            }
        }
        // Truncation is exact here, since only whole indices are assigned above.
        mLeftCursorNextIndex = (int) mLeftCursorIndex;
        mRightCursorNextIndex = (int) mRightCursorIndex;

        invalidate();
    }

    /**
     * Linear scan with String.equals; null never matches.
     */
    private boolean contains(String str) {
        for (int i = 0; i < mTextArray.length; i++) {
            if (str != null && str.equals(mTextArray[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each method receives the mark a cursor is snapping to and that mark's label, called when the
     * snap starts.
     */
    public static interface OnCursorChangeListener {
        public void onLeftCursorChanged(int index, String currValue);

        public void onRightCursorChanged(int index, String currValue);
    }

}
