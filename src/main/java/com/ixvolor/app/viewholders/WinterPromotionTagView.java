/*
 * Small text tag with white 11 sp text centered on a black background, built in code from a
 * context and a label. Only the two-argument constructor applies this styling; the other
 * constructors just call AppCompatTextView.
 */
package com.ixvolor.app.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.ixvolor.app.util.Utils;

public class WinterPromotionTagView extends AppCompatTextView {
    public WinterPromotionTagView(Context context, String text) {
        super(context);

        // The initial 40 by 18 size is replaced right away: height becomes 18 dp in pixels and
        // width wraps the text.
        ViewGroup.MarginLayoutParams  layoutParams = new ViewGroup.MarginLayoutParams(40,18);
        layoutParams.height = Utils.dip2px(context,18);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.setTextSize(11);
        this.setLayoutParams(layoutParams);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundColor(Color.BLACK);
        this.setText(text);
        this.setTextColor(Color.WHITE);
        // 5 dp of side padding keeps the label away from the tag's edges.
        this.setPadding(Utils.dip2px(context,5),0,Utils.dip2px(context,5),0);

    }

    public WinterPromotionTagView(Context context) {
        super(context);
    }

    public WinterPromotionTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WinterPromotionTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
