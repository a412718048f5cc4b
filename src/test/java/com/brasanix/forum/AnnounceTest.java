/*
 * Tests the announcement screen. open makes sure the stub server runs, then builds
 * AnnounceActivity with a board id, a board name and an announcement id. The tests wait for the
 * server's answer to fill the views or to raise a toast. Views are looked up by resource name
 * through MCResource.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.AnnounceActivity;
import com.brasanix.base.forum.android.util.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnnounceTest extends TestSupport {

	private AnnounceActivity open(long announceId) {
		// Called for its side effect, so the server is up before the activity's setup sends its
		// request.
		TestSupport.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnounceActivity.class).putExtra("boardId", 2L)
				.putExtra("boardName", "Chat").putExtra("announceId", announceId);
		return Robolectric.buildActivity(AnnounceActivity.class, intent).setup().get();
	}

	private static TextView text(AnnounceActivity screen, String name) {
		return (TextView) screen.findViewById(MCResource.getInstance(screen).getViewId(name));
	}

	@Test
	public void showsTheAnnouncementFromTheServer() throws Exception {
		final AnnounceActivity screen = open(1);
		// The content is filled in the background. Once it has text, the other fields are expected
		// to be set as well.
		TestSupport.waitFor(() -> text(screen, "mc_forum_announce_content_text").length() > 0);
		assertEquals("Chat", text(screen, "mc_forum_title_text").getText().toString());
		assertEquals("Chat rules", text(screen, "mc_forum_announce_title_text").getText().toString());
		assertEquals("Admin", text(screen, "mc_forum_announce_author_text").getText().toString());
		assertEquals("2026-01-01 08:30", text(screen, "mc_forum_announce_time_text").getText().toString());
		assertEquals("Be kind. No spam. Stay on topic.", text(screen, "mc_forum_announce_content_text").getText()
				.toString());
	}

	@Test
	public void unknownAnnouncementIsToldByToast() throws Exception {
		// The server has no announcement 99, so the screen must toast the no-exist string and
		// leave the title empty.
		final AnnounceActivity screen = open(99);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(MCResource.getInstance(screen).getString("mc_forum_subject_no_exist"),
				ShadowToast.getTextOfLatestToast());
		assertEquals("", text(screen, "mc_forum_announce_title_text").getText().toString());
	}
}
