package com.ixvolor.app.bean;

/**
 * Holds whether an item is in the user's favorites.
 */
public class IsFavoriteBean {
	private boolean favorite;

	public boolean isFavorite() {
		return favorite;
	}
}
