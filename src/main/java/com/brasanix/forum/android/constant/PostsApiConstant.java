/*
 * Relative paths, in the form the requesters join to the domain URL.
 */
package com.brasanix.forum.android.constant;

/**
 * Paths of the topic requests.
 */
public interface PostsApiConstant {
	String TOPIC_LIST_URL = "topic/list.do";
	String ANNO_DETAIL_URL = "announce/detail.do";
}
