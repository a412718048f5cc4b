/*
 * Checks the board topic list screen: announcement first, paging through "Load more", ads at fixed
 * rows, pull-to-refresh, and tapping a topic or an announcement. It also checks the first page
 * kept on the phone, hit counts and the recycling of a row. Each test opens the screen for a board
 * of the server's seeded data and waits for its first page. It then reaches rows through the list,
 * whose header shifts list positions by one from adapter positions. Data is added straight into
 * the server's state to change what the next fetch returns.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.AnnounceActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.ui.activity.adapter.holder.TopicAdapterHolder;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ForumState;

@RunWith(RobolectricTestRunner.class)
public class TopicListTest extends TestSupport {

	private TopicListFragmentActivity screen;
	private ListView list;
	private TopicListAdapter adapter;

	private void open(long boardId, String boardName) throws Exception {
		TestSupport.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListFragmentActivity.class)
				.putExtra("boardId", boardId).putExtra("boardName", boardName);
		screen = Robolectric.buildActivity(TopicListFragmentActivity.class, intent).setup().get();
		list = (ListView) screen.findViewById(MCResource.getInstance(screen).getViewId("mc_forum_lv"));
		// The list wraps the topic adapter with a header and a footer, so the wrapped adapter is
		// the one whose count and topics are checked.
		adapter = (TopicListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page comes from a background request, so the adapter is empty until it
		// arrives.
		TestSupport.waitFor(() -> adapter.getCount() > 0);
	}

	private TopicAdapterHolder row(int topic) {
		// Adds one for the header row. Topic index 0 is at list position 1.
		return (TopicAdapterHolder) TestSupport.row(list, topic + 1).getTag();
	}

	/**
	 * The list scrolled to its last topic, where the "more" line shows.
	 */
	private ListView bottom() {
		// The wrapped count holds the header and footer. With 21 topics it is 23, so count − 2 is
		// 21, the last topic, and the footer shows below it.
		TestSupport.row(list, list.getAdapter().getCount() - 2);
		return list;
	}

	private static List<String> titles(List<TopicModel> topics) {
		List<String> titles = new ArrayList<String>();
		for (TopicModel topic : topics) {
			titles.add(topic.getTitle());
		}
		return titles;
	}

	@Test
	public void boardTopicsComeAnnouncementFirstThenPageByPage() throws Exception {
		open(2, "Chat");
		assertEquals("Chat", ((TextView) screen.findViewById(MCResource.getInstance(screen)
				.getViewId("mc_forum_title_text"))).getText().toString());
		// 21 rows are the announcement and a first page of 20 topics.
		assertEquals(21, adapter.getCount());
		// Announcements and best topics carry a bracketed tag before their title.
		assertEquals("[Notice]Chat rules", row(0).getTopicTitleText().getText().toString());
		assertEquals("[Best]Welcome to Chat: read first", row(1).getTopicTitleText().getText().toString());
		assertEquals(View.VISIBLE, row(1).getTopIconImage().getVisibility());
		// Shown as replies/hits.
		assertEquals("5/120", row(1).getTopicReplyHitText().getText().toString());
		assertEquals("Daily chat #22", row(2).getTopicTitleText().getText().toString());

		TestSupport.findText(bottom(), "Load more").performClick();
		// The second page adds the three remaining topics. The announcement is 1 row, and
		// "Welcome" plus the daily topics #22 down to #1 make 23, so 1 + 23 = 24.
		TestSupport.waitFor(() -> adapter.getCount() == 24);
		List<String> expected = new ArrayList<String>(Arrays.asList("Chat rules", "Welcome to Chat: read first"));
		for (int n = 22; n >= 1; n--) {
			expected.add("Daily chat #" + n);
		}
		assertEquals(expected, titles(adapter.getTopicList()));
		// With no further page, the footer no longer offers "Load more".
		assertNull(TestSupport.findText(bottom(), "Load more"));
	}

	@Test
	public void rowsZeroNineAndNineteenCarryTheServersAds() throws Exception {
		// Starts the app first, so the ad manager's caches are filled before the list binds its
		// rows.
		TestSupport.startApp();
		open(2, "Chat");
		AdView top = row(0).getTopAdview();
		assertEquals(View.VISIBLE, top.getVisibility());
		assertTrue(top.getChildCount() > 0);
		AdView middle = row(9).getAdView();
		assertEquals(View.VISIBLE, middle.getVisibility());
		assertTrue(middle.getChildCount() > 0);
		// Row 8 sits between the ad rows and shows none, so only rows 0, 9 and 19 carry ads.
		assertEquals(View.GONE, row(8).getAdView().getVisibility());
		// the last row of the first page carries the bottom ad
		AdView bottom = row(19).getAdView();
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertTrue(bottom.getChildCount() > 0);
	}

	@Test
	public void tappingATopicOpensItAndAnAnnouncementOpensTheAnnouncement() throws Exception {
		open(2, "Chat");
		final PermServiceImpl perm = new PermServiceImpl(screen);
		perm.getPerm();
		// Opening a topic needs the read permission, which arrives on a background fetch.
		TestSupport.waitFor(() -> perm.getPermNum("usergroup", "read", -1L) == 1);

		// List position 2 is adapter index 1, the "Welcome" topic. Its seeded id is 2, and it is
		// stuck, best and closed, all 1 here.
		TestSupport.row(list, 2).performClick();
		Intent posts = shadowOf(screen).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals(2L, posts.getLongExtra("boardId", 0));
		assertEquals("Chat", posts.getStringExtra("boardName"));
		assertEquals(2L, posts.getLongExtra("topicId", 0));
		assertEquals(1L, posts.getLongExtra("topicUserId", 0));
		assertEquals(TestSupport.server().getImageUrl(), posts.getStringExtra("baseUrl"));
		assertEquals("", posts.getStringExtra("thumbnailImageUrl"));
		assertEquals(0, posts.getIntExtra("type", -1));
		assertEquals(1, posts.getIntExtra("topic_stick", 0));
		assertEquals(1, posts.getIntExtra("topic_essence", 0));
		assertEquals(1, posts.getIntExtra("close", 0));

		// List position 1 is adapter index 0, the announcement, so the announcement screen opens
		// instead of the posts screen.
		TestSupport.row(list, 1).performClick();
		Intent anno = shadowOf(screen).getNextStartedActivity();
		assertEquals(AnnounceActivity.class.getName(), anno.getComponent().getClassName());
		assertEquals(2L, anno.getLongExtra("boardId", 0));
		assertEquals(1L, anno.getLongExtra("announceId", 0));
		assertEquals("Chat", anno.getStringExtra("boardName"));
	}

	@Test
	public void pullingTheTopDownShowsTheServersNewList() throws Exception {
		open(5, "Bug reports");
		// The seeded board holds one topic before the new one is added.
		assertEquals(1, adapter.getCount());
		ForumState state = TestSupport.server().getState();
		state.addTopic(5, state.findUserByEmail("member@example.com"), "Crash on start", "It closes at once.",
				System.currentTimeMillis());

		assertNull(TestSupport.findText(list, "Loading..."));
		long t = SystemClock.uptimeMillis();
		// Down near the top, a move 180 px lower, then up. The drag pulls past the header's
		// threshold, and "Loading..." shows at once.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		assertNotNull(TestSupport.findText(list, "Loading..."));
		TestSupport.waitFor(() -> adapter.getCount() == 2);
		// The newest topic comes first after the refresh.
		assertEquals("Crash on start", row(0).getTopicTitleText().getText().toString());
	}

	@Test
	public void keptFirstPageComesBackMarkedWithItsTime() throws Exception {
		TestSupport.server();
		PostsServiceImpl posts = new PostsServiceImpl(RuntimeEnvironment.getApplication());
		// The last argument asks for the first page to be kept. A fresh fetch has hasNext 0 here,
		// since the two topics fit on one page.
		List<TopicModel> fetched = posts.getTopicList(4, 1, 20, true);
		assertEquals(0, fetched.get(0).getHasNext());
		assertEquals(Arrays.asList("How to ask a good question", "How do I change my avatar?"), titles(fetched));

		List<TopicModel> kept = posts.getTopicList(4, 1, 20, true);
		// The second call returns the kept page, marked with hasNext −1 and the time it was kept,
		// with the same titles in the same order.
		assertEquals(-1, kept.get(0).getHasNext());
		assertTrue(System.currentTimeMillis() - kept.get(0).getLastUpdate() < 60000);
		assertEquals(titles(fetched), titles(kept));
	}

	@Test
	public void eachOpeningOfATopicCountsAHitShownBesideItsReplies() throws Exception {
		ForumState state = TestSupport.server().getState();
		ForumState.User member = state.findUserByEmail("member@example.com");
		ForumState.Topic topic = state.addTopic(3, member, "Counted", "Open me.", System.currentTimeMillis());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class).putExtra("boardId", 3L)
				.putExtra("topicId", (long) topic.id);
		// Opening the topic counts one hit on the server. The replies are added only after it
		// loads, so they add no hits.
		PostsActivity posts = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
		ListView replies = (ListView) posts.findViewById(MCResource.getInstance(posts).getViewId("mc_forum_lv"));
		TestSupport.waitFor(() -> TestSupport.findText(replies, "Open me.") != null);
		state.addReply(topic, member, "One", "", null, System.currentTimeMillis());
		state.addReply(topic, member, "Two", "", null, System.currentTimeMillis());

		open(3, "Pictures");
		int row = titles(adapter.getTopicList()).indexOf("Counted");
		// Two replies and the one opening give "2/1".
		assertEquals("2/1", row(row).getTopicReplyHitText().getText().toString());
	}

	@Test
	public void aRowReusedBeforeItsThumbnailCameShowsNoneOfTheEarlierTopic() throws Exception {
		ForumState state = TestSupport.server().getState();
		state.addTopic(3, state.findUserByEmail("member@example.com"), "Words only", "No picture.",
				System.currentTimeMillis());
		open(3, "Pictures");
		List<String> titles = titles(adapter.getTopicList());
		int cat = titles.indexOf("My cat");
		int xImg = MCResource.getInstance(screen).getDrawableId("mc_forum_x_img");
		ImageView shown = row(cat).getPreviewImage();
		// Waits until the cat's thumbnail has replaced the placeholder image, so the row's later
		// state is not the placeholder.
		TestSupport.waitFor(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() != xImg);

		// the cat's thumbnail comes through the handler after the row was bound again
		View reused = adapter.getView(cat, null, list);
		adapter.getView(titles.indexOf("Words only"), reused, list);
		// Runs what the handler has queued, including any late thumbnail for the cat.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ((TopicAdapterHolder) reused.getTag()).getPreviewImage().getVisibility());
	}
}
