/*
 * A single callback asking the implementer to reload its shown data.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * Reloads a screen's content.
 */
public interface RefreshContentDelegate {

	void refreshContent();
}
