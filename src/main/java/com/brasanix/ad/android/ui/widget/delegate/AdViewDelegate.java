/*
 * Implemented by BigPicTypeView and MultiTypeView to recycle their loaded pictures.
 */
package com.brasanix.ad.android.ui.widget.delegate;

/**
 * An ad view that holds pictures, freed when the ad is removed.
 */
public interface AdViewDelegate {

	void freeMemery();

}
