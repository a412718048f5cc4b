/*
 * Holds a voice entry, kept in a type 5 content entry, as the URL of its audio and its length in
 * whole seconds, both stored as given.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * A voice entry: its audio URL and length in seconds.
 */
public class SoundModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String soundPath;
	private int soundTime;

	public String getSoundPath() {
		return soundPath;
	}

	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	public int getSoundTime() {
		return soundTime;
	}

	public void setSoundTime(int soundTime) {
		this.soundTime = soundTime;
	}
}
