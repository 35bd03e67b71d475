// Stand-in for the com.shizhefei ViewPagerIndicator library: a ColorBar as wide as the text of the
// tab under it (the tabs are TextViews), going from one width to the next while a page is dragged.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class TextWidthColorBar extends ColorBar {
    private final Indicator indicator;
    private int position;
    private float positionOffset;

    public TextWidthColorBar(Context context, Indicator indicator, int color, int height) {
        super(context, color, height);
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
    }

    @Override
    public int getWidth(int tabWidth) {
        int current = textWidth(indicator.getItemView(position));
        int next = textWidth(indicator.getItemView(position + 1));
        return (int) (current + (next - current) * positionOffset);
    }

    private int textWidth(View view) {
        if (!(view instanceof TextView)) {
            return 0;
        }
        TextView textView = (TextView) view;
        return (int) textView.getPaint().measureText(textView.getText().toString());
    }
}
