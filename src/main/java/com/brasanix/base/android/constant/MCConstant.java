/*
 * Holds ad position numbers and a poll setting that forum screens read through this interface.
 */
package com.brasanix.base.android.constant;

/**
 * Constants shared by the forum screens.
 */
public interface MCConstant {
	// ad positions of the publish and reply screens
	int PUBLIC_TOPIC_POSITION = 6;
	int REPLY_TOPIC_POSITION = 7;
	// poll end sent with a new poll; 0 is a poll without an end
	long POLL_DEADLINE = 0;
}
