/*
 * Drives the forum app's notification and private-message screens under Robolectric against a stub
 * forum server. Each test seeds members, topics or admin items straight into the server state,
 * logs in through the user service and fires a heartbeat. It then checks the notifications that
 * were posted, the screens their tap intents open and the dialogs shown at start. The helpers
 * share the application, server and notification manager fields. A test logs in the member whose
 * notices it expects before each beat, and tap only works once a beat has posted the notification
 * it reads.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.ReplyTopicActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MessageFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.HeartBeatHelper;
import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stub.server.ForumServer;
import stub.server.ForumState;
import stub.server.MessageRoutes;

/**
 * Each test has its own new members; topics go to board 1, whose list no other test counts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends TestSupport {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ForumServer server = TestSupport.server();
	/**
	 * The stub's in-memory data, which tests fill directly instead of going through the app.
	 */
	private final ForumState state = server.getState();
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * System.nanoTime in the email makes every call's address unique, so repeated runs never meet
	 * a member that already exists. Every member gets the same password hash that logIn sends.
	 */
	private ForumState.User member(String nickname) {
		return state.addUser(nickname + System.nanoTime() + "@example.com", ForumState.md5("pw"), nickname, 2, "member");
	}

	/**
	 * Hashes the same password that member stores, so the login matches. Tests switch users by
	 * calling this again.
	 */
	private void logIn(ForumState.User user) {
		new UserServiceImpl(app).login(user.email, ForumState.md5("pw"));
	}

	private View find(Activity screen, String id) {
		return screen.findViewById(MCResource.getInstance(app).getViewId(id));
	}

	/** Beats once and lets the receivers have what it broadcast. */
	private void beat() throws Exception {
		// Counting the broadcasts first lets the wait below tell a new one from older ones; with 3
		// already sent, it waits for a fourth.
		int sent = shadowOf(app).getBroadcastIntents().size();
		HeartBeatHelper.beat(app);
		TestSupport.waitFor(() -> shadowOf(app).getBroadcastIntents().size() > sent);
		// Idling the main looper delivers the broadcast to the receivers, which post their
		// notifications there.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen a notification's tap opens. */
	private Activity tap(int notificationId) {
		// The PendingIntent keeps the intent it wraps, so building the messages screen with it
		// gives the screen a real tap would open.
		Intent intent = shadowOf(shadowOf(notifications).getNotification(notificationId).contentIntent).getSavedIntent();
		return Robolectric.buildActivity(MessageFragmentActivity.class, intent).setup().get();
	}

	private ListView noticeList(Activity screen) throws Exception {
		ListView list = (ListView) find(screen, "mc_forum_notice_list");
		// Exactly one row is awaited because each test's members are new and have only the one
		// notice.
		TestSupport.waitFor(() -> list.getCount() == 1);
		return list;
	}

	@Test
	public void repliesAndMentionsPostNotificationsThatOpenTheirTabNoticeAndTopic() throws Exception {
		ForumState.User ann = member("Ann");
		ForumState.User bob = member("Bob");
		ForumState.Topic topic = state.addTopic(1, bob, "Bob asks", "Anyone?", System.currentTimeMillis());
		logIn(ann);
		PostsServiceImpl posts = new PostsServiceImpl(app);
		UserInfoModel mention = new UserInfoModel();
		mention.setUserId(bob.uid);
		mention.setNickname("Bob");
		// A null result means the reply went through. This one reply both answers Bob's topic and
		// mentions him, which gives Bob one notice of each kind.
		assertNull(posts.replyTopic(1, topic.id, posts.createPublishTopicJson("Me! @Bob", "[", "]",
				Arrays.asList(mention), null, 0), "", -1, false, 0, 0, 0, "", 0, 0));

		logIn(bob);
		SharedPreferencesDB settings = SharedPreferencesDB.getInstance(app);
		// With both flags off, the beat must post neither notification. The notices stay unread,
		// so the next beat still counts them.
		settings.setReplyNotificationFlag(false);
		settings.setMentionFriendNotificationFlag(false);
		beat();
		assertNull(shadowOf(notifications).getNotification(HeartBeatReceiver.REPLY_NOTICE_NUM_ID));
		assertNull(shadowOf(notifications).getNotification(HeartBeatReceiver.RELATIONAL_NOTICE_NUM_ID));
		settings.setReplyNotificationFlag(true);
		settings.setMentionFriendNotificationFlag(true);
		beat();
		// One new reply and one new mention, both from Ann's single reply.
		assertEquals("1 new replies", shadowOf(notifications).getNotification(HeartBeatReceiver.REPLY_NOTICE_NUM_ID)
				.tickerText);
		assertEquals("1 new mentions", shadowOf(notifications).getNotification(HeartBeatReceiver.RELATIONAL_NOTICE_NUM_ID)
				.tickerText);

		Activity replies = tap(HeartBeatReceiver.REPLY_NOTICE_NUM_ID);
		assertTrue(find(replies, "mc_forum_reply_notice_tab").isSelected());
		ListView list = noticeList(replies);
		View row = TestSupport.row(list, 0);
		assertNotNull(TestSupport.findText(row, "Ann"));
		assertNotNull(TestSupport.findText(row, "Bob asks"));
		// Clicking the row must start the posts screen for Bob's topic, keyed by the topicId
		// extra.
		list.performItemClick(row, 0, 0);
		Intent opened = shadowOf(replies).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(topic.id, opened.getLongExtra("topicId", 0));

		Activity mentions = tap(HeartBeatReceiver.RELATIONAL_NOTICE_NUM_ID);
		assertTrue(find(mentions, "mc_forum_at_notice_tab").isSelected());
		row = TestSupport.row(noticeList(mentions), 0);
		assertNotNull(TestSupport.findText(row, "Me! @Bob"));
		// The reply button on a mention must open the reply screen aimed at the reply that carried
		// it, which is the topic's first and only reply.
		row.findViewById(MCResource.getInstance(app).getViewId("mc_forum_notice_reply_btn")).performClick();
		opened = shadowOf(mentions).getNextStartedActivity();
		assertEquals(ReplyTopicActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(state.getReplies(topic.id).get(0).id, opened.getLongExtra("toReplyId", 0));
		// Viewing both tabs must have marked both of Bob's notice lists read in the server state.
		assertTrue(state.getNotices(bob, 0).get(0).read && state.getNotices(bob, 1).get(0).read);
	}

	private ListView chatList(Activity room) {
		return (ListView) find(room, "mc_forum_msg_chat_list");
	}

	/**
	 * The user id is put as a long extra, next to the nickname the room shows.
	 */
	private ActivityController<MsgChatRoomFragmentActivity> chat(ForumState.User with) {
		return Robolectric.buildActivity(MsgChatRoomFragmentActivity.class, new Intent()
				.putExtra("chatUserId", (long) with.uid).putExtra("chatUserNickname", with.nickname)).setup();
	}

	private void send(Activity room, String text) throws Exception {
		((EditText) find(room, "mc_forum_msg_content_edit")).setText(text);
		find(room, "mc_forum_msg_send_btn").performClick();
		// Waits until the room lists the text, so the next step starts only after the send has
		// finished.
		TestSupport.waitFor(() -> TestSupport.findText(chatList(room), text) != null);
	}

	@Test
	public void privateMessagesReachTheOpenChatRoomAndTheMessagesTab() throws Exception {
		ForumState.User ann = member("Ann");
		ForumState.User bob = member("Bob");
		logIn(bob);
		// Bob's room is opened first and stays open, so the later beat has a live room to deliver
		// into.
		Activity bobsRoom = chat(ann).get();
		logIn(ann);
		ActivityController<MsgChatRoomFragmentActivity> annsRoom = chat(bob);
		send(annsRoom.get(), "Hello Bob");
		// Ann's room is paused and stopped so that Bob's answer reaches her through the
		// notification rather than an open room.
		annsRoom.pause().stop();

		logIn(bob);
		beat();
		// The heartbeat alone must bring Ann's message into Bob's already-open room.
		assertNotNull(TestSupport.findText(chatList(bobsRoom), "Hello Bob"));
		send(bobsRoom, "Hi Ann");

		logIn(ann);
		beat();
		Activity messages = tap(HeartBeatReceiver.MSG_TOTAL_NUM_ID);
		// Opened from the message-total notification, the screen hides the notice list and shows
		// the chat users, with Bob marked new.
		assertEquals(View.GONE, find(messages, "mc_forum_notice_list").getVisibility());
		ListView users = (ListView) find(messages, "mc_forum_msg_user_list");
		assertNotNull(TestSupport.findText(users, "Bob (new)"));
		users.performItemClick(TestSupport.row(users, 0), 0, 0);
		Activity room = TestSupport.startNext(messages);
		assertNotNull(TestSupport.findText(chatList(room), "Hello Bob"));
		assertNotNull(TestSupport.findText(chatList(room), "Hi Ann"));
	}

	/** The shown dialog holding the text. */
	private static AlertDialog dialog(String text) {
		// Searches every dialog shown so far for the text. It returns null when none holds it, so
		// a call chained on the result fails the test.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (TestSupport.findText(shown.getWindow().getDecorView(), text) != null) {
				return (AlertDialog) shown;
			}
		}
		return null;
	}

	@Test
	public void theStartOffersNoPicturesOnMobileDataThenBringsPopNoticesPushesAndUpdates() throws Exception {
		ForumState.User cy = member("Cy");
		ForumState.Topic topic = state.addTopic(1, cy, "Pushed", "Read me", System.currentTimeMillis());
		MessageRoutes admin = MessageRoutes.of(server);
		ForumState.Topic other = state.addTopic(1, cy, "Pushed too", "Read me too", System.currentTimeMillis());
		// Two pop notices, two pushes and an update offer are seeded before start so that one
		// heartbeat start brings them all.
		admin.addPopNotice("Maintenance tonight", "", 1, 0);
		admin.addPopNotice("Back by morning", "", 1, 0);
		admin.addPush("Read this", "A topic for you", 2, 1, topic.id);
		admin.addPush("Read that", "Another topic", 2, 1, other.id);
		admin.setUpdate(2, "Version 2 is out", "http://localhost/app.apk");
		try {
			// Robolectric's phone is on mobile data
			logIn(cy);
			Robolectric.buildActivity(MessageFragmentActivity.class).setup();
			HeartBeatHelper.start(app);
			TestSupport.waitFor(() -> shadowOf(notifications).getNotification(HeartBeatReceiver.PUSH_NUM_ID) != null);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Clearing the update offer in finally keeps its dialog out of later tests, even when
			// this one fails.
			admin.setUpdate(0, null, null);
		}
		AlertDialog mobile = dialog("You are on mobile data. Turn off pictures to save data?");
		// shown over a screen, whose window it takes
		assertNotNull(mobile.getWindow().getAttributes().token);
		// Accepting the offer must turn picture mode off.
		mobile.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SharedPreferencesDB.getInstance(app).getPicModeFlag());
		assertNotNull(dialog("Maintenance tonight"));
		assertNotNull(dialog("Back by morning"));
		// Both pop notices show as dialogs of their own. Accepting the update must open the
		// offered link.
		dialog("Version 2 is out").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://localhost/app.apk", shadowOf(app).getNextStartedActivity().getDataString());

		Notification push = shadowOf(notifications).getNotification(HeartBeatReceiver.PUSH_NUM_ID);
		assertEquals("Read this", push.tickerText);
		// Sending the content intent stands for a tap on the push.
		push.contentIntent.send();
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), opened.getComponent().getClassName());
		// The push opens the posts screen of the first pushed topic.
		assertEquals(topic.id, opened.getLongExtra("topicId", 0));
		// The second push is posted under the next id, PUSH_NUM_ID + 1, instead of replacing the
		// first.
		assertEquals("Read that", shadowOf(notifications).getNotification(HeartBeatReceiver.PUSH_NUM_ID + 1).tickerText);
	}
}
