/*
 * A single callback, taking no arguments, for after a reply goes out.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * Told when a reply has been sent.
 */
public interface ReplyRetrunDelegate {

	void replyReturn();
}
