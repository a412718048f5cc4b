/*
 * Looks a colour up by name through MCResource and sets it as a foreground span over part of the
 * text.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Colours part of a text with one of the app's colours, by name.
 */
public class MCColorUtil {

	/**
	 * Shows text in the view with the characters from start up to end in the named colour.
	 */
	public static void setTextViewPart(Context context, TextView textView, String text, int start, int end,
			String colorName) {
		SpannableString spannable = new SpannableString(text);
		// INCLUSIVE_EXCLUSIVE colours characters start to end minus one, e.g. 0 and 3 on "Hello"
		// colour "Hel"; a colour name without a resource makes getColor throw.
		spannable.setSpan(new ForegroundColorSpan(MCResource.getInstance(context).getColor(colorName)), start, end,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
	}
}
