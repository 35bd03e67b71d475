/*
 * Color bar for a tab indicator whose width follows the current tab's text width plus fixed left
 * and right padding. During a page scroll, onPageScrolled blends the widths of the current and
 * next tabs and caches the result in realWidth, which getWidth returns. Until a scroll sets it,
 * getWidth computes it lazily from the current item.
 */
package com.ixvolor.app.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;

public class TextPaddingColorBar extends ColorBar {
    private Indicator indicator;
    /**
     * Zero means not yet computed; getWidth then fills it from the current item.
     */
    private int realWidth = 0;

    private int leftPadding = 0;
    private int rightPadding = 0;

    public TextPaddingColorBar(Context context, Indicator indicator, int color, int height,int leftPadding, int rightPadding) {
        super(context, color, height);
        this.indicator = indicator;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int currentWidth = getTextWidth(getTextView(position)) + leftPadding + rightPadding;
        // A null item view counts as zero text width, so the next width is just the padding.
        int nextWidth = getTextWidth(getTextView(position + 1)) + leftPadding + rightPadding;
        // Example: current width 100, next 140 and offset 0.25 give 100*0.75 + 140*0.25 = 110.
        realWidth = (int) (currentWidth * (1 - positionOffset) + nextWidth * positionOffset);
    }

    /**
     * 返回当前条的宽度
     */
    @Override
    public int getWidth(int tabWidth) {
        // Needs an adapter set, since item views come from the indicator.
        if (realWidth == 0 && indicator.getIndicatorAdapter() != null) {
            TextView textView = getTextView(indicator.getCurrentItem());
            if (textView != null) {
                realWidth = getTextWidth(textView) + leftPadding + rightPadding;
            }
        }

        return realWidth;
    }

    protected TextView getTextView(int position) {
        // Item views must be TextViews; any other view type fails this cast.
        return (TextView) indicator.getItemView(position);
    }

    private int getTextWidth(TextView textView) {
        if (textView != null) {
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            // 获取文字的宽度
            paint.getTextBounds(text, 0, text.length(), bounds);
            // left plus width equals the right edge measured from the text origin, so any leading
            // offset of the glyphs is counted.
            return bounds.left + bounds.width();
        } else {
            return 0;
        }
    }
}
