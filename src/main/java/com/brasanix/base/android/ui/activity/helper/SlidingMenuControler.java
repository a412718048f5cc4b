/*
 * A static singleton keeps one listener that supplies the SlidingMenu. A later setListener
 * replaces the earlier listener, and getListener returns null until one is set, so callers must
 * check for null.
 */
package com.brasanix.base.android.ui.activity.helper;

import com.brasanix.base.android.ui.widget.slader.SlidingMenu;

/**
 * Where a screen that holds a sliding menu registers it, so that pagers can set its touch mode.
 */
public class SlidingMenuControler {

	public interface SlidingMenuControlerListener {
		SlidingMenu getSlidingMenu();
	}

	private static SlidingMenuControler instance = new SlidingMenuControler();
	private SlidingMenuControlerListener listener;

	public static SlidingMenuControler getInstance() {
		return instance;
	}

	public SlidingMenuControlerListener getListener() {
		return listener;
	}

	public void setListener(SlidingMenuControlerListener listener) {
		this.listener = listener;
	}
}
