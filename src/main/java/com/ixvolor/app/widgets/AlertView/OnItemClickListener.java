/*
 * Single-method callback given an object and a clicked position.
 */
package com.ixvolor.app.widgets.AlertView;

public interface OnItemClickListener {
	
	void onItemClick(Object object, int position);
	
}
