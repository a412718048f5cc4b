package com.brasanix.forum.android.constant;

/**
 * Names of the friend @mention feature.
 */
public interface MentionFriendConstant {
}
