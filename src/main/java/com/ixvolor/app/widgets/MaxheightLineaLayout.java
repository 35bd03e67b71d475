/*
 * LinearLayout whose height is capped at 119.5 dp, which each constructor converts to pixels with
 * Utils.dip2px. onMeasure first measures the first child with the incoming specs. Below the cap it
 * measures normally; at or above it, it sets its own size from that child and the cap.
 */
package com.ixvolor.app.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvolor.app.util.Utils;

public class MaxheightLineaLayout extends LinearLayout {

    /**
     * Placeholder only; every constructor overwrites it with the pixel cap.
     */
    private int maxHeight = -1;

    public MaxheightLineaLayout(Context context) {
        super(context);
        maxHeight = Utils.dip2px(context, 119.5f);
    }

    public MaxheightLineaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = Utils.dip2px(context, 119.5f);
    }

    public MaxheightLineaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxHeight = Utils.dip2px(context, 119.5f);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxheightLineaLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        maxHeight = Utils.dip2px(context, 119.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requires at least one child; the first child alone decides whether the cap applies.
        View view = getChildAt(0);

        view.measure(widthMeasureSpec, heightMeasureSpec);
        // Example: with a cap of 239 px, a child measuring 300 px makes the layout 239 px tall,
        // while one measuring 200 px leaves normal measuring untouched. A child exactly at the cap
        // takes the capped branch.
        if (view.getMeasuredHeight() < maxHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Above the cap, the first child is measured again at exactly the cap height, the
            // layout takes its width and the cap height, and super.onMeasure is skipped.
            int width = view.getMeasuredWidth();
            // Here the child is already at least the cap, so this always yields maxHeight.
            int height = Math.min(view.getMeasuredHeight(), maxHeight);

            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }
    }

}
