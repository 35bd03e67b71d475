/*
 * Maps a gravity value to a slide or fade animation resource, for showing or hiding.
 */
package com.ixvolor.app.widgets.AlertView;

import android.view.Gravity;

import com.ixvolor.app.R;

public class AlertAnimateUtil {

	private static final int INVALID = -1;
	
	static int getAnimationResource(int gravity, boolean isInAnimation) {
		switch (gravity) {
		case Gravity.BOTTOM:
			return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
		case Gravity.CENTER:
			return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
		}
		// Any gravity other than exactly BOTTOM or CENTER, including combined flags, yields -1.
		return INVALID;
	}
}
