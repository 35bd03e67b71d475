/*
 * A vertical letter index: the height inside the padding is split into equal rows, one per letter,
 * and onDraw centres each letter in its row. A touch maps the finger's y to a row, clamped to the
 * first and last. The listener is told only when the row differs from the last one. The chosen row
 * is drawn black and bold until the finger lifts or the gesture is cancelled.
 */
package com.ixvolor.app.widgets.sectionlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：the letters stand evenly from top to bottom; touching or sliding over one reports it,
 * once per letter, and marks it until the finger lifts.
 */
public class SideBar extends View {

    private String[] letters = new String[0];
    /**
     * -1 means no letter is touched.
     */
    private int chosen = -1;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp in pixels, the largest text size used.
        maxTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
    }

    public void setStringArr(String[] letters) {
        // Null becomes an empty array: nothing is drawn and touches pass through.
        this.letters = letters == null ? new String[0] : letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) {
            return;
        }
        // The height inside the padding, split evenly among the letters.
        float rowHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.length;
        // Height 520 with 26 letters gives 20 px rows and a size of min(maxTextSize, 16).
        paint.setTextSize(Math.min(maxTextSize, rowHeight * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == chosen ? 0xFF000000 : 0xFF888888);
            paint.setFakeBoldText(i == chosen);
            float centerY = getPaddingTop() + rowHeight * (i + 0.5f);
            // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs on
            // the row's middle.
            canvas.drawText(letters[i], getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            // Returning false leaves the touch to the views behind.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float rowHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.length;
                int index = (int) ((event.getY() - getPaddingTop()) / rowHeight);
                // A finger above the top or below the bottom maps to the first or last letter.
                index = Math.max(0, Math.min(letters.length - 1, index));
                // Sliding within one row reports nothing more; a new row reports once.
                if (index != chosen) {
                    chosen = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
                    }
                    invalidate();
                }
                // Consumes the press, so the moves of the same gesture keep arriving here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the mark; the listener hears nothing on release.
                chosen = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
