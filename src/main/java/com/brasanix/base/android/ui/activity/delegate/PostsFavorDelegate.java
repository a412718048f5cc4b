/*
 * A single callback fired when the favourite button is pressed.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * The topic screen's favourite button: adds the topic to the favourites or removes it.
 */
public interface PostsFavorDelegate {

	void onFavorBtnClick();
}
