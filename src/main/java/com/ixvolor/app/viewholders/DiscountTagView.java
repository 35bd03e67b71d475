/*
 * A small tag label: the String constructor sets fixed size, white text on a red-orange
 * background, centered text and horizontal padding. The other three constructors only call super,
 * so an instance inflated from XML gets none of this styling.
 */
package com.ixvolor.app.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.ixvolor.app.util.Utils;

public class DiscountTagView extends AppCompatTextView {
    public DiscountTagView(Context context) {
        super(context);
    }

    public DiscountTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DiscountTagView(Context context, String text) {
        super(context);
        // The initial 40 by 18 size is replaced at once: the height becomes 18dp converted to
        // pixels, and the width wraps the text.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(40, 18);
        layoutParams.height = Utils.dip2px(context, 18);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setTextSize(11);
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#FF7070"));
        setText(text);
        setTextColor(Color.WHITE);
        // 5dp padding on left and right with none on top and bottom, so the text stays centered
        // within the 18dp height.
        setPadding(Utils.dip2px(context, 5), 0, Utils.dip2px(context, 5), 0);
    }
}
