/*
 * Single-method callback notified with one object on dismissal.
 */
package com.ixvolor.app.widgets.AlertView;

public interface OnDismissListener {
	
	void onDismiss(Object object);
	
}
