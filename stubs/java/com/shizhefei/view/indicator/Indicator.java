// Stand-in for the com.shizhefei ViewPagerIndicator library: a row of tabs with one current tab,
// a scroll bar under it, and listeners for tab taps and the colour transition between tabs.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    IndicatorAdapter getIndicatorAdapter();

    void setScrollBar(ScrollBar scrollBar);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setOnTransitionListener(OnTransitionListener listener);

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    /** The tab view at position, or null when there is none. */
    View getItemView(int position);

    /** Moves the scroll bar and the tab transition along with a ViewPager being dragged. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnItemSelectedListener {
        /** Called on each tap of a tab, also of the current one. */
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    interface OnTransitionListener {
        /** selectPercent runs from 0 (not selected) to 1 (selected). */
        void onTransition(View view, int position, float selectPercent);
    }
}
