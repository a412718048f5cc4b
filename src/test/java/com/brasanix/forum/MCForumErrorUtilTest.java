/*
 * Checks that convertErrorCode maps a code with no known message to the unknown-error string,
 * looked up by name in the app's resources, and maps an empty code to an empty string.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCForumErrorUtilTest {

	@Test
	public void mapsUnknownAndEmptyCodes() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(context.getString(context.getResources().getIdentifier("mc_forum_unknow_error", "string",
				context.getPackageName())), MCForumErrorUtil.convertErrorCode(context, "12345678"));
		assertEquals("", MCForumErrorUtil.convertErrorCode(context, ""));
	}
}
