/*
 * Scans the text for bracketed word names and replaces each match that has a drawable with an
 * image span sized to the view's text.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Faces written in a text as [name] show as the drawable mc_forum_face_name.
 */
public class MCFaceUtil {

	/**
	 * Only letters, digits and underscores between brackets match, so [smile] matches while [a b]
	 * and [] do not.
	 */
	private static final Pattern FACE = Pattern.compile("\\[(\\w+)\\]");

	/**
	 * Leaves the text in the view as a Spannable; names without a drawable stay plain text.
	 */
	public static void setStrToFace(TextView textView, String text, Context context) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		MCResource resource = MCResource.getInstance(context);
		// Faces are square at the text size in pixels, so they stand as tall as the letters.
		int size = (int) textView.getTextSize();
		Matcher matcher = FACE.matcher(spannable);
		while (matcher.find()) {
			// getIdentifier gives 0 for an unknown name, which the check below skips, leaving the
			// bracketed text visible.
			int id = resource.getDrawableId("mc_forum_face_" + matcher.group(1));
			if (id != 0) {
				Drawable face = context.getResources().getDrawable(id);
				face.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(face), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(spannable, TextView.BufferType.SPANNABLE);
	}
}
