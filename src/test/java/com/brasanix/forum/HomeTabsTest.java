/*
 * Tests the home screen's new, hot and feeds tabs against the stub server's ForumState. tab first
 * waits until the permissions are stored with visit 1, then builds the home screen, taps a tab and
 * returns the view of the fragment with the given tag. Expected orders are computed from
 * ForumState directly and compared with the adapters' lists. Paging is driven by the Load more
 * row. The fields are set per test instance, so TestSupport.server() runs before each test.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.adapter.UserFeedsAdapter;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserTopicFeedModel;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stub.server.ForumState;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends TestSupport {

	private final MCResource resource = MCResource.getInstance(RuntimeEnvironment.getApplication());
	private ActivityController<HomeTopicFragmentActivity> controller;
	private final ForumState state = TestSupport.server().getState();

	/**
	 * The home screen once the guest's permissions are kept, with the tab shown.
	 */
	private View tab(String tabText, String fragmentTag) throws Exception {
		final PermServiceImpl perm = new PermServiceImpl(RuntimeEnvironment.getApplication());
		perm.getPerm();
		// getPerm fetches in the background. The lookup answers with the -1 default until the
		// visit value has been stored.
		TestSupport.waitFor(() -> perm.getPermNum("usergroup", "visit", -1L) == 1);
		controller = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup();
		HomeTopicFragmentActivity home = controller.get();
		home.findViewById(resource.getViewId(tabText)).performClick();
		// The fragment is looked up by its tag after the tap, and its root view is what the tests
		// search.
		return home.getSupportFragmentManager().findFragmentByTag(fragmentTag).getView();
	}

	private ListView list(View page) {
		return (ListView) page.findViewById(resource.getViewId("mc_forum_lv"));
	}

	private static Object adapter(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View more(ListView list) {
		// Fetches the row near the end of the list before searching the list for the Load more
		// text. findText returns null when that text is not shown, as after the last page.
		TestSupport.row(list, list.getAdapter().getCount() - 2);
		return TestSupport.findText(list, "Load more");
	}

	private static List<String> newestTitles(List<ForumState.Topic> topics) {
		// Sorts in place by createTime, newest first. List.sort is stable, so equal times keep
		// their list order.
		topics.sort(Comparator.comparingLong((ForumState.Topic t) -> t.createTime).reversed());
		List<String> titles = new ArrayList<String>();
		for (ForumState.Topic t : topics) {
			titles.add(t.title);
		}
		return titles;
	}

	@Test
	public void newTopicsComeLatestFirstAndMoreBringsPageTwoThenThree() throws Exception {
		// Adds 15 topics to board 1 with times just after now, so they sort ahead of the seeded
		// topics; "Notice #15" comes first.
		for (int i = 1; i <= 15; i++) {
			state.addTopic(1, state.findUserByEmail("admin@example.com"), "Notice #" + i, "",
					System.currentTimeMillis() + i);
		}
		List<String> expected = newestTitles(state.getTopics());
		ListView list = list(tab("mc_forum_new_topic_tab_text", "new"));
		final TopicListAdapter adapter = (TopicListAdapter) adapter(list);
		// Pages hold 20 topics: the first load gives 20, the first Load more 40, and the second
		// the remainder. The server must therefore hold more than 40 topics.
		TestSupport.waitFor(() -> adapter.getCount() == 20);

		more(list).performClick();
		TestSupport.waitFor(() -> adapter.getCount() == 40);
		more(list).performClick();
		TestSupport.waitFor(() -> adapter.getCount() == expected.size());
		List<String> titles = new ArrayList<String>();
		for (TopicModel topic : adapter.getTopicList()) {
			titles.add(topic.getTitle());
		}
		assertEquals(expected, titles);
		// After the last page the Load more text is gone.
		assertNull(more(list));
	}

	@Test
	public void hotTopicsComeMostRepliesFirst() throws Exception {
		final TopicListAdapter adapter = (TopicListAdapter) adapter(list(tab("mc_forum_hot_topic_tab_text", "hot")));
		TestSupport.waitFor(() -> adapter.getCount() == 20);
		List<Integer> replies = new ArrayList<Integer>();
		for (TopicModel topic : adapter.getTopicList()) {
			replies.add(topic.getReplieCount());
		}
		List<Integer> sorted = new ArrayList<Integer>(replies);
		sorted.sort(Collections.reverseOrder());
		// Compares the counts with a copy sorted in descending order. Topics with equal counts may
		// appear in any order among themselves.
		assertEquals(sorted, replies);
	}

	@Test
	public void feedsAskToLogInThenShowTheMembersLatestActivityFirst() throws Exception {
		View page = tab("mc_forum_feed_tab_text", "feeds");
		assertNotNull(TestSupport.findText(page, "You are not logged in."));
		page.findViewById(resource.getViewId("mc_forum_feeds_login_btn")).performClick();
		assertEquals(UserLoginFragmentActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

		// Logs in through the service directly. Pausing and resuming makes the feeds page pick up
		// the login.
		new UserServiceImpl(controller.get()).login("member@example.com", ForumState.md5("member123"));
		controller.pause().resume();
		ListView list = list(page);
		final UserFeedsAdapter adapter = (UserFeedsAdapter) adapter(list);
		TestSupport.waitFor(() -> adapter.getCount() > 0);
		List<ForumState.Topic> own = new ArrayList<ForumState.Topic>();
		for (ForumState.Topic t : state.getTopics()) {
			if (t.user.email.equals("member@example.com")) {
				own.add(t);
			}
		}
		List<String> expected = newestTitles(own);
		List<String> titles = new ArrayList<String>();
		for (UserTopicFeedModel feed : adapter.getFeedsList()) {
			// Only feeds of ftype 1 carry a topic whose title is compared; other feed types are
			// ignored.
			if (feed.getFtype() == 1) {
				titles.add(feed.getTopic().getTitle());
			}
		}
		// the first page: replies other tests add may push older topics to the next one
		assertFalse(titles.isEmpty());
		// Compares only as many titles as the first page shows. They must be a prefix of the
		// member's topics, newest first.
		assertEquals(expected.subList(0, titles.size()), titles);
		// Row 1 is the first feed after the header and must show the member's nickname.
		assertNotNull(TestSupport.findText(TestSupport.row(list, 1), "Member"));
		assertNull(TestSupport.findText(page, "You are not logged in."));
	}
}
