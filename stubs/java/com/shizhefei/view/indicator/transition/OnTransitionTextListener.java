// Stand-in for the com.shizhefei ViewPagerIndicator library: the transition listener the app
// subclasses to colour its tab text by onTransition's selectPercent.
package com.shizhefei.view.indicator.transition;

import com.shizhefei.view.indicator.Indicator;

public abstract class OnTransitionTextListener implements Indicator.OnTransitionListener {
}
