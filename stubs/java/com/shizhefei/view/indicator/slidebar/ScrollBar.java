// Stand-in for the com.shizhefei ViewPagerIndicator library: the mark an indicator draws at its
// current tab, sized from the tab and placed by its gravity.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

    enum Gravity {
        /** Along the bottom edge of the indicator. */
        BOTTOM,
        /** In the middle of the tab. */
        CENTENT
    }

    View getSlideView();

    Gravity getGravity();

    int getWidth(int tabWidth);

    int getHeight(int tabHeight);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
