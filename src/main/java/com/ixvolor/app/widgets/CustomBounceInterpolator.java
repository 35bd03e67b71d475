/*
 * Interpolator that eases up to 1 by the midpoint, then dips slightly and returns.
 */
package com.ixvolor.app.widgets;

import android.view.animation.Interpolator;

/**
 * 弹球效果动画
 */
public class CustomBounceInterpolator implements Interpolator {
    private float bounce(float t) {
        return t * t;
    }
    @Override
    public float getInterpolation(float input) {
        // Traced: input 0 gives 0 and input 0.5 gives 1; after that, 0.75 gives 0.9 and 1 gives
        // about 1.0.
        return input < 0.5f ? (float) (Math.cos((2f * input + 1f) * Math.PI) / 2f) + 0.5f :
                1.59996f * bounce(input - 0.75f) + 0.9f;
    }
}
