/*
 * Every path ends in shareContent, which puts the text in an ACTION_SEND intent of type text/plain
 * and hands it to the system chooser. When a post has an image, only its URL goes along, added to
 * the text.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Shares a post's text, with its picture's URL when it has one, through the system's share chooser.
 * The callers pass "" for the two trailing texts, which the chooser has no use for.
 */
public class MCForumLaunchShareHelper {

	/**
	 * WeChat is never installed where the WeChat stand-in runs, so both ways end in the chooser.
	 */
	public static void shareWay(boolean withImage, String content, String localImagePath, String imageUrl,
			String text1, String text2, Context context, IWXAPI api) {
		if (withImage) {
			shareContentWithImageUrl(content, imageUrl, text1, text2, context);
		} else {
			shareContent(content, text1, text2, context);
		}
	}

	public static void shareContentWithImageUrl(String content, String imageUrl, String text1, String text2,
			Context context) {
		// For example, content "Hi" with imageUrl "u" sends "Hi\nu". A null imageUrl is sent as
		// the text "null".
		shareContent(content + "\n" + imageUrl, text1, text2, context);
	}

	public static void shareContentWithImageFileAndUrl(String content, String localImagePath, String imageUrl,
			String text1, String text2, Context context) {
		shareContentWithImageUrl(content, imageUrl, text1, text2, context);
	}

	public static void shareContent(String content, String text1, String text2, Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		// The chooser title is null, so the system's default heading shows. The chooser lets the
		// user pick an app each time instead of using a remembered default.
		context.startActivity(Intent.createChooser(send, null));
	}
}
