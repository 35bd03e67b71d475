/*
 * Turns the activity's layout passes into keyboard open and close callbacks. Each pass measures
 * the window's visible frame and compares its height with the last recorded height. When the gap
 * passes the threshold, it tells the listener the size of the change and records the new height.
 */
package com.ixvolor.app.widgets;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出和收起：the visible part of the activity's window shrinks by the keyboard's height
 * when it opens and grows back when it closes. Changes of 200 px or less (status bar, small
 * insets) are not counted.
 */
public class SoftKeyBoardListener {

    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    /**
     * Last visible height the listener was told about, or 0 before the first layout pass. It only
     * moves when an event is reported, so several small changes add up against it until together
     * they pass the threshold.
     */
    private int visibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                // Example: with a baseline of 1800 px, opening the keyboard to 1000 px reports
                // keyBoardShow(800) and moves the baseline to 1000. Closing back to 1800 then
                // reports keyBoardHide(800).
                if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(visibleHeight - height);
                    }
                    visibleHeight = height;
                } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(height - visibleHeight);
                    }
                    visibleHeight = height;
                }
            }
        });
    }

    /**
     * Passes that happen before a listener is set still move the baseline, but nobody hears of
     * them.
     */
    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
