/*
 * Exercises the topic screen PostsActivity against the seeded topic 29 on the server from
 * TestSupport.server(). open() builds the intent a board's topic list would send, and show()
 * stores the screen, its ListView and the unwrapped PostsListAdapter, then waits for the first
 * page to load. view() and text() always read from whatever show() stored last, so a test that
 * opens a second screen switches the screen these helpers see. logIn() picks which seeded user the
 * server sees. Tests act through clicks and then check toasts, started intents, local databases
 * and the server's ForumState.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.ReplyTopicActivity;
import com.brasanix.base.android.ui.activity.UserBannedActivity;
import com.brasanix.base.android.ui.activity.adapter.ImagePreviewFragmentAdapter;
import com.brasanix.base.android.ui.activity.adapter.PostsListAdapter;
import com.brasanix.base.android.ui.activity.fragmentActivity.ImagePreviewFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.PollPostsDBUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ForumState;

@RunWith(RobolectricTestRunner.class)
public class PostsTest extends TestSupport {

	/** The seeded topic with an image, a voice entry, a poll and twelve replies. */
	private static final long TOPIC = 29;

	/**
	 * These four fields are overwritten by each show() call; view(), text() and favorIcon() use
	 * them implicitly.
	 */
	private PostsActivity screen;
	private MCResource resource;
	private ListView list;
	private PostsListAdapter adapter;

	private static void logIn(String email, String password) {
		TestSupport.server();
		// login is given the MD5 of the password, not the plain text.
		new UserServiceImpl(RuntimeEnvironment.getApplication()).login(email, MD5Util.toMD5(password));
	}

	/**
	 * The topic screen as a board's topic list starts it, the picture and poll marks included.
	 */
	private PostsActivity open() throws Exception {
		TestSupport.server();
		// boardId 3 and boardName "Pictures" reappear on the reply intent, and baseUrl plus
		// "pic1.png" is the image the viewer opens on.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class).putExtra("boardId", 3L)
				.putExtra("boardName", "Pictures").putExtra("topicId", TOPIC).putExtra("topicUserId", 1L)
				.putExtra("baseUrl", TestSupport.server().getImageUrl()).putExtra("thumbnailImageUrl", "pic1.png")
				.putExtra("type", 1).putExtra("close", 1);
		return show(Robolectric.buildActivity(PostsActivity.class, intent).setup().get());
	}

	private PostsActivity show(PostsActivity posts) throws Exception {
		screen = posts;
		resource = MCResource.getInstance(screen);
		list = (ListView) screen.findViewById(resource.getViewId("mc_forum_lv"));
		// The list wraps its adapter for header and footer views; the wrapped PostsListAdapter
		// counts only the topic and reply rows.
		adapter = (PostsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Replies arrive asynchronously; until then the adapter is empty and view() would find no
		// rows.
		TestSupport.waitFor(() -> adapter.getCount() > 0);
		return screen;
	}

	/** A view of the row at this position of the topic's list (the topic is row 0). */
	private View view(int row, String name) {
		// The + 1 skips the list position before the adapter's first row.
		return TestSupport.row(list, row + 1).findViewById(resource.getViewId(name));
	}

	private String text(int row, String name) {
		return ((TextView) view(row, name)).getText().toString();
	}

	@Test
	public void aTopicOpensFromTheNewTopicsTabWithItsRepliesPageByPage() throws Exception {
		ForumState state = TestSupport.server().getState();
		// Reply index 11, the twelfth, gets status 0 before any screen loads; it is later shown as
		// deleted with its reply button hidden.
		state.getReplies((int) TOPIC).get(11).status = 0;
		final PermServiceImpl perm = new PermServiceImpl(RuntimeEnvironment.getApplication());
		perm.getPerm();
		// The group's read permission must report 1 before the home screen is built.
		TestSupport.waitFor(() -> perm.getPermNum("usergroup", "read", -1L) == 1);
		HomeTopicFragmentActivity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		MCResource res = MCResource.getInstance(home);
		home.findViewById(res.getViewId("mc_forum_new_topic_tab_text")).performClick();
		ListView topics = (ListView) home.getSupportFragmentManager().findFragmentByTag("new").getView()
				.findViewById(res.getViewId("mc_forum_lv"));
		final TopicListAdapter newTopics = (TopicListAdapter) ((HeaderViewListAdapter) topics.getAdapter())
				.getWrappedAdapter();
		TestSupport.waitFor(() -> newTopics.getCount() > 1);
		int row = 0;
		// Scans the loaded topics for TOPIC. With 10 topics loaded and TOPIC absent, row reaches
		// 10, Load more is clicked, and the next pass reads get(10), the first topic of the new
		// page.
		while (newTopics.getTopicList().get(row).getTopicId() != TOPIC) {
			row++;
			// topics other tests add come first, so it may be on a later page
			final int count = newTopics.getTopicList().size();
			if (row == count) {
				// The last loaded row is reached before the footer's "Load more" text is searched
				// for.
				TestSupport.row(topics, count);
				TestSupport.findText(topics, "Load more").performClick();
				TestSupport.waitFor(() -> newTopics.getTopicList().size() > count);
			}
		}
		// + 1 again skips the position before the adapter's first row.
		TestSupport.row(topics, row + 1).performClick();
		show((PostsActivity) TestSupport.startNext(home));

		// The first page holds 11 rows: the topic plus ten replies.
		assertEquals(11, adapter.getCount());
		TextView title = (TextView) view(0, "mc_forum_topic_title_text");
		assertEquals(1, ((Spanned) title.getText()).getSpans(0, title.length(), ImageSpan.class).length);
		assertEquals("Admin", text(0, "mc_forum_topic_user_text"));
		assertEquals("Super administrator", text(0, "mc_forum_role_text"));
		// The year is stripped so only month, day and time are compared.
		assertEquals("01-24 10:00", text(0, "mc_forum_topic_time_text").replaceFirst("^2026-", ""));
		assertTrue(((ViewGroup) view(0, "mc_forum_level_box")).getChildCount() > 0);
		assertNotNull(TestSupport.findText(view(0, "mc_forum_topic_content_layout"),
				"Pictures and a voice note from Saturday's walk. Where next?"));
		// Row 1 is the first reply, labelled Floor 1; row 2 quotes the reply it answers.
		assertEquals("Floor 1", text(1, "mc_forum_reply_lab_text"));
		assertEquals("Member", text(1, "mc_forum_reply_user_text"));
		assertEquals("Member: Lovely! Here is mine.", text(2, "mc_forum_reply_quote_content_text"));

		TestSupport.row(list, 11);
		TestSupport.findText(list, "Load more").performClick();
		// After Load more the count is 13: the topic and all twelve replies.
		TestSupport.waitFor(() -> adapter.getCount() == 13);
		assertNotNull(TestSupport.findText(view(11, "mc_forum_reply_content_layout"), "Reply 11"));
		assertEquals("This post was deleted.", text(12, "mc_forum_reply_content_text"));
		assertEquals(View.GONE, view(12, "mc_forum_reply_reply_btn").getVisibility());
		// With every reply loaded the footer no longer offers Load more.
		assertNull(TestSupport.findText(list, "Load more"));
	}

	@Test
	public void aTopicTheServerDoesNotKnowSaysSo() throws Exception {
		TestSupport.server();
		// The intent names only topic 999, which the server does not hold; the screen reports this
		// in a toast.
		Robolectric.buildActivity(PostsActivity.class, new Intent().putExtra("topicId", 999L)).setup();
		TestSupport.waitFor(() -> "The topic does not exist.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theFavouriteButtonAddsAndRemovesAndASecondAddIsRefused() throws Exception {
		logIn("member@example.com", "member123");
		open();
		// This button belongs to the first screen, which still shows the topic as not yet
		// favourited.
		View stale = view(0, "mc_forum_topic_favorite_btn");
		open();
		view(0, "mc_forum_topic_favorite_btn").performClick();
		TestSupport.waitFor(() -> favorIcon() == resource.getDrawableId("mc_forum_icon27"));
		// The stale button asks to add the topic again after the second screen has added it, and
		// the server refuses.
		stale.performClick();
		TestSupport.waitFor(() -> "Already in your favourites.".equals(ShadowToast.getTextOfLatestToast()));
		// The current screen's button now removes the favourite, and its icon returns to the other
		// drawable.
		view(0, "mc_forum_topic_favorite_btn").performClick();
		TestSupport.waitFor(() -> favorIcon() == resource.getDrawableId("mc_forum_icon28"));
	}

	private int favorIcon() {
		// Robolectric records which drawable resource a background was created from, which is how
		// the two favourite icons are told apart.
		return shadowOf(view(0, "mc_forum_topic_favorite_btn").getBackground()).getCreatedFromResId();
	}

	@Test
	public void votingSendsTheChoiceAndShowsTheCounts() throws Exception {
		logIn("admin@example.com", "admin123");
		open();
		View poll = view(0, "mc_forum_poll_layout");
		assertEquals("Choose up to 1", text(0, "mc_forum_poll_title_text"));
		// No counts show before voting.
		assertNull(TestSupport.findText(poll, "0 votes (0%)"));
		View submit = view(0, "mc_froum_poll_submit_btn");
		submit.performClick();
		assertEquals("Please choose an option.", ShadowToast.getTextOfLatestToast());
		// Park and then River are selected, which exceeds the limit of 1; clicking Park again
		// leaves only River, which is then submitted.
		TestSupport.findText(poll, "1. Park").performClick();
		TestSupport.findText(poll, "2. River").performClick();
		submit.performClick();
		assertEquals("You can choose at most 1.", ShadowToast.getTextOfLatestToast());
		TestSupport.findText(poll, "1. Park").performClick();
		submit.performClick();
		TestSupport.waitFor(() -> submit.getVisibility() == View.GONE);
		// River gets 1 vote (100%) and Park keeps 0 votes (0%).
		assertNotNull(TestSupport.findText(poll, "1 votes (100%)"));
		assertNotNull(TestSupport.findText(poll, "0 votes (0%)"));
		// The local poll record for this topic and user 1 holds a value later than the current
		// time.
		assertTrue(PollPostsDBUtil.getInstance(screen).getposts(TOPIC, 1) > System.currentTimeMillis());
	}

	@Test
	public void tappingAnImageOpensTheViewerThereWhichSwipesSavesAndShares() throws Exception {
		String images = TestSupport.server().getImageUrl();
		// the memory cache outlives the files of earlier tests, and saving copies the file
		AsyncTaskLoaderImage.getInstance(RuntimeEnvironment.getApplication()).recycleBitmaps(Arrays.asList(images + "pic2.png"));
		open();
		view(0, "mc_forum_topic_info_img").performClick();
		ImagePreviewFragmentActivity viewer = (ImagePreviewFragmentActivity) TestSupport.startNext(screen);
		ViewPager pager = viewer.getViewPager();
		ImagePreviewFragmentAdapter pages = (ImagePreviewFragmentAdapter) pager.getAdapter();
		assertEquals(images + "pic1.png", pages.getItem(pager.getCurrentItem()).getImageUrl());
		// Page 1 is the reply's picture pic2.
		pager.setCurrentItem(1);
		assertEquals(images + "pic2.png", pages.getItem(pager.getCurrentItem()).getImageUrl());
		// Saving is attempted only after the bitmap has loaded into the page's ImageView.
		TestSupport.waitFor(() -> ((ImageView) pages.getItem(1).getImageView()).getDrawable() instanceof BitmapDrawable);

		viewer.findViewById(resource.getViewId("mc_forum_img_download")).performClick();
		TestSupport.waitFor(() -> "Saved to the gallery.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"pic2.png.jpg").exists());
		viewer.findViewById(resource.getViewId("mc_forum_img_share")).performClick();
		// The shared text is "#title#", a newline, the post's text, a newline and the image URL.
		assertEquals("#Photo walk [smile]#\nLovely! Here is mine.\n" + images + "pic2.png", sharedText(viewer));
	}

	/** The text of the system share the screen started. */
	private static String sharedText(Activity from) throws Exception {
		// The share may start after a background step, so the test waits for it;
		// getNextStartedActivity then consumes the intent.
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual ACTION_SEND intent, which carries the text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void aPushOpensTheTopicWhoseVoiceEntryPlaysAndStops() throws Exception {
		String voice = TestSupport.server().getBaseUrl() + "audio/voice.wav";
		try (InputStream wav = new URL(voice).openStream()) {
			// The server must serve a real WAV file, which begins with the RIFF header.
			assertEquals("RIFF", new String(wav.readNBytes(4), "US-ASCII"));
		}
		// Registers a 1000 ms duration and no preparation delay for this data source;
		// ShadowMediaPlayer fails on sources it has no info for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Keeps every player the screen creates, so the first one can be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// After the screen opens from a push, this list reads back as an empty string, so opening
		// clears it.
		SharedPreferencesDB.getInstance(RuntimeEnvironment.getApplication()).setPushMsgListJson("[]");
		show(Robolectric.buildActivity(PostsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PostsActivity.class).putExtra("topicId", TOPIC).putExtra("push", true)).setup().get());
		assertEquals("", SharedPreferencesDB.getInstance(screen).getPushMsgListJson());

		TextView play = TestSupport.findText(view(0, "mc_forum_topic_content_layout"), "Play");
		play.performClick();
		// Playback starts asynchronously; the label switches to Stop once it runs.
		TestSupport.waitFor(() -> players.get(0).isPlaying());
		assertEquals("Stop", play.getText().toString());
		play.performClick();
		assertEquals("Play", play.getText().toString());
		// State END shows the second click released the player, not just paused it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void sharingAPostWithAPictureAsksForItsLongPicture() throws Exception {
		open();
		view(0, "mc_forum_topic_share_btn").performClick();
		String text = sharedText(screen);
		String head = "#Photo walk [smile]#\nPictures and a voice note from Saturday's walk. Where next?\n";
		// A topic with a picture shares a link to a generated long picture on the server.
		assertTrue(text, text.startsWith(head + TestSupport.server().getImageUrl() + "long"));
		// The last path segment of that link names an image the server holds.
		assertNotNull(TestSupport.server().getImage(text.substring(text.lastIndexOf('/') + 1)));

		view(3, "mc_forum_reply_share_btn").performClick();
		// A reply without a picture shares only the title and its own text.
		assertEquals("#Photo walk [smile]#\nReply 3", sharedText(screen));
	}

	private static List<CharSequence> menu(View avatar) {
		avatar.performClick();
		// The menu items are read from the latest AlertDialog after the avatar is clicked.
		return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	private static Intent choose(Activity from, int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Robolectric returns null here when the chosen item starts no activity, as with Follow.
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void theAvatarMenuFollowsMessagesShowsTheUserAndModerates() throws Exception {
		logIn("member@example.com", "member123");
		open();
		// Logged in as the member, the Admin avatar offers Follow, messaging and the profile.
		assertEquals(Arrays.asList("Follow", "Send message", "View profile"), menu(view(0, "mc_forum_topic_user_img")));
		choose(screen, 0);
		TestSupport.waitFor(() -> "You now follow Admin.".equals(ShadowToast.getTextOfLatestToast()));
		open();
		// After following, the reopened screen marks Admin as a friend and drops Follow, so item 0
		// becomes Send message.
		assertEquals("Super administrator  Friend", text(0, "mc_forum_role_text"));
		assertEquals(Arrays.asList("Send message", "View profile"), menu(view(0, "mc_forum_topic_user_img")));
		Intent chat = choose(screen, 0);
		assertEquals(MsgChatRoomFragmentActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1L, chat.getLongExtra("chatUserId", 0));
		menu(view(0, "mc_forum_topic_user_img"));
		assertEquals(UserHomeFragmentActivity.class.getName(), choose(screen, 1).getComponent().getClassName());

		logIn("admin@example.com", "admin123");
		open();
		assertEquals(Arrays.asList("Follow", "Send message", "View profile", "Ban", "Block", "Moderation"),
				menu(view(1, "mc_forum_reply_user_img")));
		Intent ban = choose(screen, 3);
		assertEquals(UserBannedActivity.class.getName(), ban.getComponent().getClassName());
		assertEquals(2L, ban.getLongExtra("bannedUserId", 0));
	}

	@Test
	public void replyButtonsOpenTheReplyScreenForTheTopicOrAFloor() throws Exception {
		logIn("member@example.com", "member123");
		open();
		view(0, "mc_forum_topic_reply_btn").performClick();
		Intent reply = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReplyTopicActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(3L, reply.getLongExtra("boardId", 0));
		assertEquals("Pictures", reply.getStringExtra("boardName"));
		assertEquals(TOPIC, reply.getLongExtra("topicId", 0));
		// -1 with isQuoteTopic marks a reply to the topic itself, not to a floor.
		assertEquals(-1L, reply.getLongExtra("toReplyId", 0));
		assertTrue(reply.getBooleanExtra("isQuoteTopic", false));
		assertEquals(2, ((List<?>) reply.getSerializableExtra("postsUserList")).size());
		view(2, "mc_forum_reply_reply_btn").performClick();
		// The reply button on row 2 targets reply id 2.
		assertEquals(2L, shadowOf(screen).getNextStartedActivity().getLongExtra("toReplyId", 0));
	}

	@Test
	public void theTopicAndTheTenthRowCarryTheServersAds() throws Exception {
		// TestSupport.startApp() runs before the screen opens.
		TestSupport.startApp();
		open();
		assertTrue(((AdView) view(0, "mc_ad_box")).getChildCount() > 0);
		// Replies 1 to 9 carry no ad; reply 10 does.
		assertEquals(View.GONE, view(9, "mc_ad_box").getVisibility());
		assertEquals(View.VISIBLE, view(10, "mc_ad_box").getVisibility());
		assertTrue(((AdView) view(10, "mc_ad_box")).getChildCount() > 0);
	}
}
