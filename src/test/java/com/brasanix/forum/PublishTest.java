/*
 * Publishes topics, polls, replies and announcements through the compose screens, then reads them
 * back from board 1's topic list or a topic screen, and checks the server's ForumState where the
 * UI hides a value. fromHome opens a compose screen from the home publish menu, chooseBoard picks
 * board 1, and publish clicks publish and waits for the screen to finish. show, boardRow and posts
 * load a list screen into the shared screen and list fields that later row lookups read. The
 * server state is shared across tests, so boardRow searches by title and lastTopic takes the
 * newest topic the server holds.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.AnnounceActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.PublishPollTopicActivity;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.ReplyTopicActivity;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import stub.server.ForumState;

/**
 * Publishing into board 1, whose topic list no other test counts.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends TestSupport {

	private final MCResource resource = MCResource.getInstance(RuntimeEnvironment.getApplication());
	/**
	 * The server's live state, read to check values the screens do not show and written to seed
	 * topics directly.
	 */
	private final ForumState state = TestSupport.server().getState();
	/**
	 * Set by show(); every later TestSupport.row lookup in a test reads this list.
	 */
	private Activity screen;
	private ListView list;

	private static void logIn(String email, String password) throws Exception {
		// The server expects the password's MD5, computed with ForumState.md5.
		new UserServiceImpl(RuntimeEnvironment.getApplication()).login(email, ForumState.md5(password));
		final PermServiceImpl perm = new PermServiceImpl(RuntimeEnvironment.getApplication());
		perm.getPerm();
		// The compose screens open only after upload permission reports 1.
		TestSupport.waitFor(() -> perm.getPermNum("usergroup", "upload", -1L) == 1);
	}

	private View view(Activity activity, String name) {
		return activity.findViewById(resource.getViewId(name));
	}

	private void type(Activity activity, String name, String text) {
		((EditText) view(activity, name)).setText(text);
	}

	private String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The home screen's publish menu opens the screen of this option. */
	private Activity fromHome(String option) throws Exception {
		HomeTopicFragmentActivity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		// The publish button opens a menu, and option is the id of the entry to click.
		view(home, "mc_forum_publish_btn").performClick();
		view(home, option).performClick();
		return TestSupport.startNext(home);
	}

	/** Picks the first board, Announcements (board 1), from the picker. */
	private void chooseBoard(Activity compose) throws Exception {
		view(compose, "mc_forum_select_board_btn").performClick();
		ListView boards = (ListView) view(compose, "mc_forum_board_list");
		// The board list appears asynchronously once boards load.
		TestSupport.waitFor(() -> boards.getVisibility() == View.VISIBLE);
		// Position 0 with id 1: the first entry is board 1, and the button then shows its name.
		boards.performItemClick(TestSupport.row(boards, 0), 0, 1);
		assertEquals("Announcements", text(view(compose, "mc_forum_select_board_btn")));
	}

	private void publish(Activity compose) throws Exception {
		view(compose, "mc_forum_publish_btn").performClick();
		// Publishing runs in the background; the compose screen finishes only once it succeeds.
		TestSupport.waitFor(() -> compose.isFinishing());
	}

	/** Board 1's topic list as screen and list; the place of the entry titled so in it. */
	private int boardRow(String title) throws Exception {
		show(Robolectric.buildActivity(TopicListFragmentActivity.class,
				new Intent().putExtra("boardId", 1L).putExtra("boardName", "Announcements")).setup().get());
		List<TopicModel> topics = ((TopicListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
				.getTopicList();
		int row = 0;
		// If no topic has this title, get() runs past the end and throws, which fails the test.
		while (!topics.get(row).getTitle().equals(title)) {
			row++;
		}
		return row;
	}

	/** The list screen as screen and list once its list is filled. */
	private void show(Activity shown) throws Exception {
		screen = shown;
		list = (ListView) view(screen, "mc_forum_lv");
		// Waits for at least one real row; with one header and one footer the count must exceed 2.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	/** The topic screen of a topic the server keeps, as screen and list. */
	private void posts(long topicId) throws Exception {
		show(Robolectric.buildActivity(PostsActivity.class, new Intent().putExtra("boardId", 1L).putExtra("topicId", topicId))
				.setup().get());
	}

	private ForumState.Topic lastTopic() {
		List<ForumState.Topic> topics = state.getTopics();
		// The newest topic is last, so this depends on no other topic being added after the
		// publish.
		return topics.get(topics.size() - 1);
	}

	@Test
	public void aTopicWithAGalleryPictureAndALocationShowsInItsBoardAndOnItsScreen() throws Exception {
		logIn("member@example.com", "member123");
		Activity compose = fromHome("mc_forum_publish_text");
		chooseBoard(compose);
		type(compose, "mc_forum_title_edit", "Sunset");
		type(compose, "mc_forum_content_edit", "Seen from the hill.");
		// The photo button starts an activity for result, which the test answers below with a
		// 30x20 PNG as the result's data URI.
		view(compose, "mc_forum_local_photo_btn").performClick();
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		File png = new File(compose.getFilesDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		// The picked picture is processed asynchronously; the wait ends once the content text
		// contains the character checked here.
		TestSupport.waitFor(() -> text(view(compose, "mc_forum_content_edit")).contains("\u00e1"));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		// The location button reads the last known GPS fix, shown as "latitude, longitude".
		shadowOf((LocationManager) compose.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		view(compose, "mc_forum_location_btn").performClick();
		assertEquals("31.2304, 121.4737", text(view(compose, "mc_forum_location_text")));
		publish(compose);

		int row = boardRow("Sunset");
		// + 1 skips the list position before the first topic; startNext gives the topic screen,
		// whose row 1 is the topic.
		TestSupport.row(list, row + 1).performClick();
		show(TestSupport.startNext(screen));
		View topic = TestSupport.row(list, 1);
		assertNotNull(TestSupport.findText(topic, "Seen from the hill."));
		ImageView picture = (ImageView) topic.findViewById(resource.getViewId("mc_forum_topic_info_img"));
		TestSupport.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		assertEquals("31.2304, 121.4737", text(topic.findViewById(resource.getViewId("mc_forum_topic_location_text"))));
	}

	@Test
	public void aPollWithThreeOptionsIsPublishedAndTakesAVote() throws Exception {
		logIn("admin@example.com", "admin123");
		Activity compose = fromHome("mc_forum_publish_vote_text");
		chooseBoard(compose);
		type(compose, "mc_forum_title_edit", "Lunch?");
		// One click on the add button is needed before three option rows can be filled.
		view(compose, "mc_froum_add_btn").performClick();
		ViewGroup options = (ViewGroup) view(compose, "mc_forum_poll_item");
		String[] names = { "Soup", "Salad", "Pasta" };
		for (int i = 0; i < names.length; i++) {
			((EditText) options.getChildAt(i).findViewById(resource.getViewId("mc_forum_poll_edit"))).setText(names[i]);
		}
		type(compose, "mc_forum_poll_count_edt", "1");
		view(compose, "mc_forum_visible_box").performClick();
		// Dialog item 1 is "Visible to moderators only", which the server stores as visible 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Visible to moderators only", text(view(compose, "mc_forum_visible_box")));
		publish(compose);
		assertEquals(3, lastTopic().visible);

		posts(lastTopic().id);
		// Row 1 of the topic screen holds the poll.
		View poll = TestSupport.row(list, 1);
		TestSupport.findText(poll, "3. Pasta").performClick();
		poll.findViewById(resource.getViewId("mc_froum_poll_submit_btn")).performClick();
		TestSupport.waitFor(() -> TestSupport.findText(poll, "1 votes (100%)") != null);
	}

	@Test
	public void aReplyToAFloorWithAMentionAndAVoiceShowsUnderThatFloorsQuote() throws Exception {
		ForumState.User admin = state.findUserByEmail("admin@example.com");
		// The topic and its first reply go straight into the server state, so the screen starts
		// with one floor.
		ForumState.Topic topic = state.addTopic(1, admin, "Ask me", "Anything.", 1000);
		state.addReply(topic, admin, "First floor", "", null, 2000);
		logIn("member@example.com", "member123");
		posts(topic.id);
		// Row 2 is the first reply; its reply button opens ReplyTopicActivity aimed at that floor.
		TestSupport.row(list, 2).findViewById(resource.getViewId("mc_forum_reply_reply_btn")).performClick();
		ReplyTopicActivity reply = (ReplyTopicActivity) TestSupport.startNext(screen);
		type(reply, "mc_forum_content_edit", "Agreed ");
		((EditText) view(reply, "mc_forum_content_edit")).setSelection(7);
		view(reply, "mc_forum_mention_btn").performClick();
		ListView friends = (ListView) view(reply, "mc_forum_mention_list");
		TestSupport.waitFor(() -> friends.getVisibility() == View.VISIBLE);
		friends.performItemClick(TestSupport.row(friends, 0), 0, 0);
		// The record button toggles: this click starts recording and the next one stops it.
		view(reply, "mc_forum_record_btn").performClick();
		// the recorder records nothing here: this file stands for the recording
		Files.write(new File(reply.getCacheDir(), "mc_forum_audio_{0}.amr").toPath(), new byte[] { 35, 33, 65 });
		view(reply, "mc_forum_record_btn").performClick();
		publish(reply);
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());

		// the open topic screen reloads when the reply is sent
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		View second = TestSupport.row(list, 3);
		assertEquals("Admin: First floor", text(second.findViewById(resource.getViewId("mc_forum_reply_quote_content_text"))));
		assertNotNull(TestSupport.findText(second, "Agreed @Admin"));
		assertNotNull(TestSupport.findText(second, "Play"));
		// The new reply is index 1 on the server, and its first mention is the admin.
		assertEquals(admin, state.getReplies(topic.id).get(1).mentions.get(0));
	}

	@Test
	public void leavingAHalfWrittenTopicKeepsItsDraftForTheNextTime() throws Exception {
		PublishTopicActivity compose = Robolectric.buildActivity(PublishTopicActivity.class).setup().get();
		type(compose, "mc_forum_title_edit", "Half");
		type(compose, "mc_forum_content_edit", "written");
		compose.onBackPressed();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button keeps the draft, which the next PublishTopicActivity restores.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> compose.isFinishing());

		PublishTopicActivity again = Robolectric.buildActivity(PublishTopicActivity.class).setup().get();
		assertEquals("Half", text(view(again, "mc_forum_title_edit")));
		assertEquals("written", text(view(again, "mc_forum_content_edit")));
		PublishPollTopicActivity poll = Robolectric.buildActivity(PublishPollTopicActivity.class).setup().get();
		// Drafts are kept per screen: the poll screen starts empty despite the topic draft.
		assertEquals("", text(view(poll, "mc_forum_title_edit")));

		// a poll's options come back as they were typed
		type(poll, "mc_forum_title_edit", "Lunch?");
		ViewGroup options = (ViewGroup) view(poll, "mc_forum_poll_item");
		((EditText) options.getChildAt(0).findViewById(resource.getViewId("mc_forum_poll_edit"))).setText("Soup, hot");
		poll.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> poll.isFinishing());
		PublishPollTopicActivity pollAgain = Robolectric.buildActivity(PublishPollTopicActivity.class).setup().get();
		options = (ViewGroup) view(pollAgain, "mc_forum_poll_item");
		// The comma inside the option comes back unsplit.
		assertEquals("Soup, hot", text(options.getChildAt(0).findViewById(resource.getViewId("mc_forum_poll_edit"))));
	}

	@Test
	public void publishingWithoutABoardATitleOrATextSaysWhatIsMissingAndNoPositionIsTold() throws Exception {
		PublishTopicActivity compose = Robolectric.buildActivity(PublishTopicActivity.class).setup().get();
		view(compose, "mc_forum_location_btn").performClick();
		// No location was set, so the location button can only report failure.
		assertEquals("Could not get your location.", ShadowToast.getTextOfLatestToast());
		View publish = view(compose, "mc_forum_publish_btn");
		publish.performClick();
		// The checks run in order: board, then title, then content; each click fails at the first
		// missing one.
		assertEquals("Please choose a board.", ShadowToast.getTextOfLatestToast());
		chooseBoard(compose);
		publish.performClick();
		assertEquals("The title is too short.", ShadowToast.getTextOfLatestToast());
		type(compose, "mc_forum_title_edit", "Title");
		publish.performClick();
		assertEquals("The content is too short.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAdministratorsAnnouncementHeadsItsBoardsList() throws Exception {
		logIn("admin@example.com", "admin123");
		Activity compose = fromHome("mc_forum_publish_announce_text");
		chooseBoard(compose);
		type(compose, "mc_forum_title_edit", "Maintenance");
		type(compose, "mc_forum_content_edit", "Down on Sunday.");
		publish(compose);

		// The announcement comes first in board 1's list, ahead of every ordinary topic.
		assertEquals(0, boardRow("Maintenance"));
		View first = TestSupport.row(list, 1);
		// Announcements are titled with a "[Notice]" prefix in the list.
		assertNotNull(TestSupport.findText(first, "[Notice]Maintenance"));
		first.performClick();
		AnnounceActivity anno = (AnnounceActivity) TestSupport.startNext(screen);
		// The announcement's content loads asynchronously after AnnounceActivity opens.
		TestSupport.waitFor(() -> text(view(anno, "mc_forum_announce_content_text")).equals("Down on Sunday."));
	}
}
