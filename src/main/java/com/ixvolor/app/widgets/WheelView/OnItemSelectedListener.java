package com.ixvolor.app.widgets.WheelView;

/** 
 * Interface definition for a callback to be invoked when an item in this view 
 * has been selected.
 */ 
public interface OnItemSelectedListener { 
	/** 
	 * Callback method to be invoked when an item in this view has been 
	 * selected. 
	 * 
	 * @param index the position of the selected item. 
	 */ 
	void onItemSelected(int index); 
}
