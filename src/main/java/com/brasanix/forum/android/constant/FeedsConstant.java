package com.brasanix.forum.android.constant;

/**
 * Feed entries are told apart by their ftype: 1 a topic the user posted, 2 a reply, 4 a follow,
 * 9 the registration.
 */
public interface FeedsConstant {
}
