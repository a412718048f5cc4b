package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.UserFeedActivity;
import com.brasanix.base.android.ui.activity.UserHomeActivity;
import com.brasanix.base.android.ui.activity.adapter.FriendAdapter;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.adapter.UserFeedsAdapter;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.model.UserTopicFeedModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.server.ForumState;

@RunWith(RobolectricTestRunner.class)
public class UserPagesTest extends TestSupport {

	private ForumState state;
	private ForumState.User member;
	private ForumState.User carol;

	private void logInAsCarol() {
		state = TestSupport.server().getState();
		member = state.findUserByEmail("member@example.com");
		carol = state.findUserByEmail("carol@example.com");
		new UserServiceImpl(RuntimeEnvironment.getApplication()).login(carol.email, MD5Util.toMD5("carol123"));
	}

	private static View find(Activity screen, String id) {
		return screen.findViewById(MCResource.getInstance(screen).getViewId(id));
	}

	private static String text(Activity screen, String id) {
		return ((TextView) find(screen, id)).getText().toString();
	}

	private static Object adapter(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The list of the fragment a fragment screen shows. */
	private static ListView fragmentList(Activity screen) {
		MCResource resource = MCResource.getInstance(screen);
		return (ListView) ((FragmentActivity) screen).getSupportFragmentManager()
				.findFragmentById(resource.getViewId("mc_forum_user_fragment_box")).getView()
				.findViewById(resource.getViewId("mc_forum_lv"));
	}

	/** Logged in as Carol: the member's home, from the avatar menu of the member's reply in the topic. */
	private UserHomeFragmentActivity memberHome() throws Exception {
		logInAsCarol();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class).putExtra("boardId", 3L)
				.putExtra("topicId", 29L);
		PostsActivity posts = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
		ListView list = (ListView) find(posts, "mc_forum_lv");
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 3);
		TestSupport.row(list, 2).findViewById(MCResource.getInstance(posts).getViewId("mc_forum_reply_user_img"))
				.performClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf("View profile"));
		UserHomeFragmentActivity home = (UserHomeFragmentActivity) TestSupport.startNext(posts);
		TestSupport.waitFor(() -> text(home, "mc_forum_title_text").equals("Member"));
		return home;
	}

	@Test
	public void aReplyAuthorsHomeShowsTheirCountsAndFollowingChangesTheFollowers() throws Exception {
		UserHomeFragmentActivity home = memberHome();
		int topics = 0;
		int replies = 0;
		int fans = 0;
		for (ForumState.Topic t : state.getTopics()) {
			topics += t.user == member ? 1 : 0;
			for (ForumState.Reply r : state.getReplies(t.id)) {
				replies += r.user == member && r.status == 1 ? 1 : 0;
			}
		}
		for (ForumState.User u : state.getUsers()) {
			fans += u.follows.contains(member.uid) ? 1 : 0;
		}
		assertEquals("Topics " + topics, text(home, "mc_forum_user_topic_num_text"));
		assertEquals("Replies " + replies, text(home, "mc_forum_user_reply_num_text"));
		assertEquals("Followers " + fans, text(home, "mc_forum_user_fans_num_text"));
		assertEquals(View.GONE, find(home, "mc_forum_user_own_box").getVisibility());

		find(home, "mc_forum_user_follow_btn").performClick();
		TestSupport.waitFor(() -> text(home, "mc_forum_user_follow_btn").equals("Unfollow"));
		assertEquals("Followers " + (fans + 1), text(home, "mc_forum_user_fans_num_text"));
		assertTrue(carol.follows.contains(member.uid));
		find(home, "mc_forum_user_follow_btn").performClick();
		TestSupport.waitFor(() -> text(home, "mc_forum_user_follow_btn").equals("Follow"));
		assertEquals("Followers " + fans, text(home, "mc_forum_user_fans_num_text"));
	}

	@Test
	public void theTopicAndReplyCountsListWhatTheUserPosted() throws Exception {
		UserHomeFragmentActivity home = memberHome();
		List<ForumState.Topic> own = new ArrayList<ForumState.Topic>();
		for (ForumState.Topic t : state.getTopics()) {
			if (t.user == member) {
				own.add(t);
			}
		}
		own.sort((a, b) -> Long.compare(b.createTime, a.createTime));
		find(home, "mc_forum_user_topic_num_text").performClick();
		Activity topicsScreen = TestSupport.startNext(home);
		ListView list = fragmentList(topicsScreen);
		TestSupport.waitFor(() -> ((TopicListAdapter) adapter(list)).getCount() > 0);
		List<TopicModel> shown = ((TopicListAdapter) adapter(list)).getTopicList();
		assertEquals(own.size(), shown.size());
		for (int i = 0; i < own.size(); i++) {
			assertEquals(own.get(i).title, shown.get(i).getTitle());
		}
		TestSupport.row(list, 1).performClick();
		Intent posts = shadowOf(topicsScreen).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals(own.get(0).id, posts.getLongExtra("topicId", 0));

		find(home, "mc_forum_user_reply_num_text").performClick();
		ListView replied = fragmentList(TestSupport.startNext(home));
		TestSupport.waitFor(() -> ((TopicListAdapter) adapter(replied)).getCount() > 0);
		List<String> titles = new ArrayList<String>();
		for (TopicModel topic : ((TopicListAdapter) adapter(replied)).getTopicList()) {
			titles.add(topic.getTitle());
		}
		assertTrue(titles.toString(), titles.contains("Photo walk [smile]"));
	}

	@Test
	public void theFeedShowsTheUsersLatestPostsFirst() throws Exception {
		UserHomeFragmentActivity home = memberHome();
		find(home, "mc_forum_user_feed_btn").performClick();
		UserFeedActivity feed = (UserFeedActivity) TestSupport.startNext(home);
		ListView list = (ListView) find(feed, "mc_forum_lv");
		UserFeedsAdapter adapter = (UserFeedsAdapter) adapter(list);
		TestSupport.waitFor(() -> adapter.getCount() > 0);
		assertEquals("Member", text(feed, "mc_forum_title_text"));
		List<Long> times = new ArrayList<Long>();
		int replies = 0;
		for (UserTopicFeedModel entry : adapter.getFeedsList()) {
			times.add(entry.getTime());
			replies += entry.getFtype() == 2 ? 1 : 0;
		}
		List<Long> latestFirst = new ArrayList<Long>(times);
		latestFirst.sort(Collections.reverseOrder());
		assertEquals(latestFirst, times);
		assertTrue(replies > 0);
		assertTrue(text(feed, "mc_forum_user_topic_num_text").startsWith("Topics "));
	}

	/** Carol's own home. */
	private UserHomeFragmentActivity ownHome() throws Exception {
		logInAsCarol();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeFragmentActivity.class)
				.putExtra("userId", (long) carol.uid);
		UserHomeFragmentActivity home = Robolectric.buildActivity(UserHomeFragmentActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> text(home, "mc_forum_title_text").equals("Carol"));
		return home;
	}

	@Test
	public void theUserHomeRouterWithoutAUserIdOpensOnesOwnHome() throws Exception {
		logInAsCarol();
		Activity home = TestSupport.startNext(Robolectric.buildActivity(UserHomeActivity.class).setup().get());
		TestSupport.waitFor(() -> text(home, "mc_forum_title_text").equals("Carol"));
		int topics = 0;
		for (ForumState.Topic t : state.getTopics()) {
			topics += t.user == carol ? 1 : 0;
		}
		assertEquals("Topics " + topics, text(home, "mc_forum_user_topic_num_text"));
		assertEquals(View.VISIBLE, find(home, "mc_forum_user_own_box").getVisibility());
	}

	@Test
	public void myInfoSavesANewSignature() throws Exception {
		UserHomeFragmentActivity home = ownHome();
		find(home, "mc_forum_user_my_info_btn").performClick();
		Activity info = TestSupport.startNext(home);
		TestSupport.waitFor(() -> text(info, "mc_forum_user_nickname_edit").equals("Carol"));
		((EditText) find(info, "mc_forum_user_signature_edit")).setText("Out for a walk");
		find(info, "mc_forum_user_save_info_submit_btn").performClick();
		TestSupport.waitFor(() -> "Saved.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Out for a walk", carol.signature);
		assertTrue(info.isFinishing());
	}

	private List<String> nearbyNames(boolean located) throws Exception {
		UserHomeFragmentActivity home = ownHome();
		if (located) {
			Location here = new Location(LocationManager.NETWORK_PROVIDER);
			here.setLongitude(116.401);
			here.setLatitude(39.901);
			shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		}
		find(home, "mc_forum_user_surround_btn").performClick();
		ListView list = fragmentList(TestSupport.startNext(home));
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ((FriendAdapter) adapter(list)).getCount() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ((FriendAdapter) adapter(list)).getCount(); i++) {
			names.add(((UserInfoModel) ((FriendAdapter) adapter(list)).getItem(i)).getNickname());
		}
		return names;
	}

	@Test
	public void nearbyUsersComeNearestFirst() throws Exception {
		assertEquals(Arrays.asList("Admin", "Member"), nearbyNames(true));
		assertEquals(116.401, carol.position[0], 1e-9);
	}

	@Test
	public void withoutAPositionNearbyUsersSayLocatingFailed() throws Exception {
		assertEquals(Collections.emptyList(), nearbyNames(false));
		assertEquals("Could not get your location.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keptNearbyUsersStayUsableWhenLocatingFails() throws Exception {
		logInAsCarol();
		List<ForumState.User> added = new ArrayList<ForumState.User>();
		try {
			// with the seeded two, more than a page of users near Carol
			for (int i = 0; i < 19; i++) {
				ForumState.User near = state.addUser("near" + i + System.nanoTime() + "@example.com",
						MD5Util.toMD5("pw"), "Near" + i, 2, "member");
				near.position = new double[] { 116.402, 39.902 };
				added.add(near);
			}
			assertEquals(20, nearbyNames(true).size());

			// the page kept on the phone shows next time, when no position can be had
			UserHomeFragmentActivity home = ownHome();
			shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
			find(home, "mc_forum_user_surround_btn").performClick();
			Activity nearby = TestSupport.startNext(home);
			PullToRefreshListView list = (PullToRefreshListView) fragmentList(nearby);
			// its last row, above the "more" line
			TestSupport.row(list, list.getAdapter().getCount() - 2);
			TestSupport.findText(list, "Load more").performClick();
			TestSupport.waitFor(() -> TestSupport.findText(list, "Load more") != null);

			list.onRefresh(true);
			assertEquals("Could not get your location.", ShadowToast.getTextOfLatestToast());
			// the refresh row, the list's header, is put away
			assertEquals(null, TestSupport.findText(list.getAdapter().getView(0, null, list), "Loading..."));
			TestSupport.row(list, 1).findViewById(MCResource.getInstance(nearby).getViewId("mc_forum_user_item_box"))
					.performClick();
			assertEquals(UserHomeFragmentActivity.class.getName(),
					shadowOf(nearby).getNextStartedActivity().getComponent().getClassName());
		} finally {
			for (ForumState.User near : added) {
				near.position = null;
			}
		}
	}
}
