/*
 * Drives topic, reply and user management through the real screens. Tests add users and topics to
 * the stub server's ForumState, log in through the user service, open a topic from its board list
 * and pick menu items through Robolectric's dialog shadows. Menus are read from the latest
 * AlertDialog's items. choose confirms a second dialog when one appears and waits for a toast,
 * while chooseScreen opens the form an item starts. boardRow and open set screen, list, boardList
 * and boardPosition, and the helpers after them read those fields, so one of them must run first.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.adapter.holder.TopicAdapterHolder;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.android.ui.activity.view.MCTopicManageDialog;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.api.PermRestfulApiRequester;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.service.impl.helper.PermServiceImplHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ForumState;
import stub.server.ManageRoutes;

/**
 * Managing topics, replies and users, on topics of users of its own (times older than any other
 * topic) or seeded topics left unchanged, in board 3, whose list no other test counts.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageTest extends TestSupport {

	/**
	 * The full manager menu in order. Tests read items by index; for example, item 1 reads Unpin
	 * after Pin.
	 */
	private static final List<String> MANAGE = Arrays.asList("Forward", "Pin", "Mark as best", "Close", "Delete",
			"Delete permanently");
	/**
	 * The menu shown to a user who cannot manage the topic.
	 */
	private static final List<String> OTHERS = Arrays.asList("Forward", "Report topic", "Report user");

	private final Context app = RuntimeEnvironment.getApplication();
	private final MCResource resource = MCResource.getInstance(app);
	private final ForumState state = TestSupport.server().getState();
	private PostsActivity screen;
	private ListView list;
	private ListView boardList;
	private int boardPosition;

	private ForumState.User user(String nickname, int role) {
		// Emails end in @manage.test and the password is md5("pw"). Roles below 8 get the "member"
		// group, and 8 or more get "system".
		return state.addUser(nickname + "@manage.test", ForumState.md5("pw"), nickname, role, role < 8 ? "member" : "system");
	}

	private ForumState.Topic topic(ForumState.User author, String title) {
		// Times start at 1000 plus the current topic count. This keeps these topics older than any
		// other and gives each a distinct time; with 40 topics, the next one gets 1040.
		return state.addTopic(3, author, title, title + " text", 1000 + state.getTopics().size());
	}

	/** Logs in and keeps the user's permissions. */
	private void logIn(ForumState.User user) {
		// The admin account uses its seeded password; every other user uses the "pw" that user()
		// sets.
		new UserServiceImpl(app).login(user.email, user.email.startsWith("admin@") ? ForumState.md5("admin123")
				: ForumState.md5("pw"));
		// Requests and stores the permissions in this thread, so menus built next already see the
		// new user's rights.
		PermServiceImplHelper.getPermission(app, PermRestfulApiRequester.getPerm(app));
	}

	private ForumState.User admin() {
		return state.findUserByEmail("admin@example.com");
	}

	/** The topic's board list, scrolled to the topic's row (null if not listed); its place in boardPosition. */
	private TopicAdapterHolder boardRow(ForumState.Topic topic) throws Exception {
		// The board name is taken from getBoards at boardId - 1, so board ids are used as 1-based
		// positions in that list.
		Activity board = Robolectric.buildActivity(TopicListFragmentActivity.class,
				new Intent().putExtra("boardId", (long) topic.boardId).putExtra("boardName",
						state.getBoards().get(topic.boardId - 1).name)).setup().get();
		boardList = (ListView) board.findViewById(resource.getViewId("mc_forum_lv"));
		TopicListAdapter adapter = (TopicListAdapter) ((HeaderViewListAdapter) boardList.getAdapter()).getWrappedAdapter();
		// a kept copy (hasNext -1) shows until the server's list comes
		TestSupport.waitFor(() -> adapter.getCount() > 0 && adapter.getTopicList().get(0).getHasNext() != -1);
		boardPosition = 0;
		// A linear search by topic id over the loaded list. boardPosition ends equal to the count
		// when the topic is not listed, which makes the result null.
		while (boardPosition < adapter.getCount() && adapter.getTopicList().get(boardPosition).getTopicId() != topic.id) {
			boardPosition++;
		}
		return boardPosition == adapter.getCount() ? null
				: (TopicAdapterHolder) TestSupport.row(boardList, boardPosition + 1).getTag();
	}

	private String title(TopicAdapterHolder row) {
		return row.getTopicTitleText().getText().toString();
	}

	/** Opens the topic from its board list. */
	private void open(ForumState.Topic topic) throws Exception {
		boardRow(topic);
		// boardRow leaves boardList and boardPosition pointing at the topic's row, which is
		// clicked here.
		TestSupport.row(boardList, boardPosition + 1).performClick();
		// The topic screen is started by the board list's activity, taken from the list's context.
		screen = (PostsActivity) TestSupport.startNext((Activity) boardList.getContext());
		list = (ListView) screen.findViewById(resource.getViewId("mc_forum_lv"));
		// Waits until a row beyond the headers and footers exists, meaning the topic has loaded.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	/** A view of the row at this position of the topic's list (the topic is row 0). */
	private View view(int row, String name) {
		// Row 0 is the topic and the replies follow. The +1 skips the header, as in boardRow.
		return TestSupport.row(list, row + 1).findViewById(resource.getViewId(name));
	}

	private static List<String> items() {
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
			items.add(item.toString());
		}
		return items;
	}

	private List<String> menu(int row, String button) {
		view(row, button).performClick();
		return items();
	}

	private List<String> topicMenu() {
		return menu(0, "mc_forum_topic_more_btn");
	}

	/** Chooses the item of the menu shown, confirms when asked, and waits for the outcome's toast. */
	private void choose(String item) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks the item by its index in the shown list, so choose works whatever the menu order.
		shadowOf(menu).clickOnItem(items().indexOf(item));
		// A new latest dialog means the item asked for confirmation, which its positive button
		// gives.
		if (ShadowAlertDialog.getLatestAlertDialog() != menu) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// Counting the toasts before the click tells this outcome's toast from an earlier one with
		// the same text.
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	private Activity chooseScreen(String item) throws Exception {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items().indexOf(item));
		return TestSupport.startNext(screen);
	}

	private void type(Activity form, String name, String text) {
		((EditText) form.findViewById(resource.getViewId(name))).setText(text);
	}

	private void submit(Activity form) throws Exception {
		form.findViewById(resource.getViewId("mc_forum_submit_btn")).performClick();
		// Forms finish once the server accepts them, so waiting for finishing waits for the
		// request.
		TestSupport.waitFor(() -> form.isFinishing());
	}

	private String text(Activity form, String name) {
		return ((TextView) form.findViewById(resource.getViewId(name))).getText().toString();
	}

	@Test
	public void theAdministratorPinsMarksClosesAndReopensAMembersTopic() throws Exception {
		ForumState.Topic topic = topic(user("Dora", 2), "Slow start");
		logIn(admin());
		open(topic);
		assertEquals(MANAGE, topicMenu());
		choose("Pin");
		// The menu is reopened after each action. The toggled item shows its opposite label at the
		// same index.
		assertEquals("Unpin", topicMenu().get(1));
		choose("Mark as best");
		assertEquals("Unmark best", topicMenu().get(2));
		choose("Close");
		assertEquals("Reopen", topicMenu().get(3));
		TopicAdapterHolder row = boardRow(topic);
		// Pinned, the topic is first in board 3 even though its time is older than every other
		// topic. The title carries the [Best] and [Closed] prefixes, best first.
		assertEquals(0, boardPosition);
		assertEquals(View.VISIBLE, row.getTopIconImage().getVisibility());
		assertEquals("[Best][Closed]Slow start", title(row));

		// Called only to show the menu that choose reads.
		topicMenu();
		choose("Reopen");
		assertEquals("Close", topicMenu().get(3));
		assertEquals("[Best]Slow start", title(boardRow(topic)));
	}

	@Test
	public void authorsDeleteTheirRepliesAndManagersDeleteTopicsOrRemoveThemForGood() throws Exception {
		ForumState.User eve = user("Eve", 2);
		ForumState.Topic kept = topic(eve, "Old news");
		ForumState.Topic spam = topic(eve, "Spam");
		state.addReply(kept, eve, "My reply", "", null, 3000);
		logIn(eve);
		open(kept);
		// As the author without manager rights, Eve gets a reply menu that holds only Delete.
		assertEquals(Arrays.asList("Delete"), menu(1, "mc_forum_reply_more_btn"));
		choose("Delete");
		assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
		// Reopening reloads the topic. The deleted reply keeps its place with placeholder text.
		open(kept);
		assertEquals("This post was deleted.", ((TextView) view(1, "mc_forum_reply_content_text")).getText().toString());

		logIn(admin());
		open(kept);
		topicMenu();
		choose("Delete");
		// A deleted topic stays listed with the placeholder as its title. The wait covers the
		// reload that follows the toast.
		TestSupport.waitFor(() -> "This post was deleted.".equals(
				((TextView) view(0, "mc_forum_topic_title_text")).getText().toString()));
		open(spam);
		topicMenu();
		choose("Delete permanently");
		// Permanent deletion closes the topic screen and takes the topic off the board list, so
		// boardRow finds nothing.
		assertTrue(screen.isFinishing());
		assertEquals(null, boardRow(spam));
	}

	@Test
	public void aMemberReportsATopicWithAReasonAndNotWithout() throws Exception {
		ForumState.Topic topic = state.findTopic(25);
		ForumState.User fay = user("Fay", 2);
		logIn(fay);
		open(topic);
		assertEquals(OTHERS, topicMenu());
		Activity report = chooseScreen("Report topic");
		assertEquals("Report topic", text(report, "mc_forum_title_text"));
		// Submitting without a reason only shows a toast; the form stays open.
		report.findViewById(resource.getViewId("mc_forum_submit_btn")).performClick();
		assertEquals("Please give a reason.", ShadowToast.getTextOfLatestToast());
		type(report, "mc_forum_reason_edit", "Advertising");
		submit(report);
		assertEquals("Report sent.", ShadowToast.getTextOfLatestToast());
		// The stub server's REPORTS list records the reporter's uid, the topic id and the reason
		// in this text form.
		assertTrue(ManageRoutes.REPORTS.contains(fay.uid + " reports topic " + topic.id + ": Advertising"));
	}

	@Test
	public void aForwardedTopicIsPublishedInTheChosenBoardCarryingTheOriginal() throws Exception {
		logIn(user("Joy", 2));
		open(state.findTopic(27));
		topicMenu();
		Activity repost = chooseScreen("Forward");
		// The forward form preselects the original topic's board.
		assertEquals("Questions", text(repost, "mc_forum_select_board_btn"));
		repost.findViewById(resource.getViewId("mc_forum_select_board_btn")).performClick();
		// The board names load in the background into the dialog the select button shows.
		TestSupport.waitFor(() -> items().contains("Pictures"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items().indexOf("Pictures"));
		type(repost, "mc_forum_reason_edit", "Worth a read");
		submit(repost);

		List<ForumState.Topic> topics = state.getTopics();
		// The forwarded topic is the last one added to ForumState. Its board id 3 is where
		// choosing Pictures must put it.
		ForumState.Topic published = topics.get(topics.size() - 1);
		assertEquals(3, published.boardId);
		open(published);
		assertNotNull(TestSupport.findText(view(0, "mc_forum_topic_content_layout"), "Worth a read"));
		// The repost shows the original's author and board, along with the original content.
		assertEquals("Repost//@Admin:", ((TextView) view(0, "mc_forum_posts_repost_user_name")).getText().toString());
		assertEquals("Questions", ((TextView) view(0, "mc_forum_posts_repost_board_name")).getText().toString());
		assertNotNull(TestSupport.findText(view(0, "mc_forum_posts_repost_content_layout"), "Give a clear title and the steps you took."));
	}

	/** The member's reply through the topic screen's reply button: the toast it ends with. */
	private String reply() throws Exception {
		// Counting toasts before publishing lets the wait see this reply's own outcome, whose text
		// is returned.
		view(0, "mc_forum_topic_reply_btn").performClick();
		Activity reply = TestSupport.startNext(screen);
		type(reply, "mc_forum_content_edit", "Me again");
		int toasts = ShadowToast.shownToastCount();
		reply.findViewById(resource.getViewId("mc_forum_publish_btn")).performClick();
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theAdministratorBansAMemberWhoseRepliesAreRefusedUntilUnbannedAndBlocksThem() throws Exception {
		ForumState.User hal = user("Hal", 2);
		ForumState.Topic topic = topic(hal, "Loud");
		logIn(admin());
		open(topic);
		List<String> userMenu = menu(0, "mc_forum_topic_user_img");
		// Items 3 to 5 of the user menu are the management ones; the first three are not checked
		// here.
		assertEquals(Arrays.asList("Ban", "Block", "Moderation"), userMenu.subList(3, 6));
		Activity ban = chooseScreen("Ban");
		assertEquals("Ban Hal", text(ban, "mc_forum_title_text"));
		type(ban, "mc_forum_reason_edit", "Shouting");
		type(ban, "mc_forum_days_edit", "3");
		submit(ban);
		logIn(hal);
		open(topic);
		// While Hal is banned, his reply is refused with a message starting "You are banned.".
		assertTrue(reply().startsWith("You are banned."));

		logIn(admin());
		open(topic);
		menu(0, "mc_forum_topic_user_img");
		// Unban opens no form, so choose waits for its toast.
		choose("Unban");
		logIn(hal);
		open(topic);
		assertTrue(reply().startsWith("Reply sent."));

		logIn(admin());
		open(topic);
		menu(0, "mc_forum_topic_user_img");
		Activity block = chooseScreen("Block");
		type(block, "mc_forum_reason_edit", "Shouting");
		type(block, "mc_forum_days_edit", "1");
		submit(block);
		// Still logged in as the admin: the user menu offers Unblock while the block holds, and
		// Block again once it is lifted.
		open(topic);
		assertTrue(menu(0, "mc_forum_topic_user_img").contains("Unblock"));
		choose("Unblock");
		open(topic);
		assertTrue(menu(0, "mc_forum_topic_user_img").contains("Block"));
	}

	@Test
	public void aMemberTheAdministratorMakesModeratorOfABoardManagesThereOnly() throws Exception {
		ForumState.User ivy = user("Ivy", 2);
		logIn(admin());
		open(topic(ivy, "Hello"));
		menu(0, "mc_forum_topic_user_img");
		Activity moderator = chooseScreen("Moderation");
		LinearLayout boards = (LinearLayout) moderator.findViewById(resource.getViewId("mc_forum_board_box"));
		// The boards load in the background as five checkboxes. The third is Pictures, unchecked
		// for a new member.
		TestSupport.waitFor(() -> boards.getChildCount() == 5);
		CheckBox pictures = (CheckBox) boards.getChildAt(2);
		assertEquals("Pictures", pictures.getText().toString());
		assertFalse(pictures.isChecked());
		pictures.setChecked(true);
		submit(moderator);

		logIn(ivy);
		// the member's topics in Pictures and in Questions
		open(state.findTopic(25));
		// Ivy now moderates Pictures, so she gets the manager menu there and the ordinary menu in
		// Questions.
		assertEquals(MANAGE, topicMenu());
		open(state.findTopic(26));
		assertEquals(OTHERS, topicMenu());
	}

	/**
	 * Builds the manage dialog directly with a TopicModel that carries only the author's role and
	 * id, without opening a topic screen. The other arguments are fixed values.
	 */
	private List<String> topicMenu(Activity on, long boardId, int authorRole, long authorId) {
		TopicModel topic = new TopicModel();
		topic.setRoleNum(authorRole);
		topic.setUserId(authorId);
		new MCTopicManageDialog(on, boardId, "", topic, null, 1, null, true).show();
		return items();
	}

	private List<String> replyMenu(Activity on, int authorRole) {
		ReplyModel reply = new ReplyModel();
		reply.setRoleNum(authorRole);
		// Reply menus are built for board 3 with a ReplyModel that carries only the author's role.
		new MCTopicManageDialog(on, 3, "", null, reply, 2, null, false).show();
		return items();
	}

	@Test
	public void managersAreSuperAdministratorsAdministratorsBelowThemAndModeratorsBelowAdministrators()
			throws Exception {
		Activity on = Robolectric.buildActivity(Activity.class).setup().get();
		logIn(admin());
		// The admin manages a role-16 author's topic. Kim, at role 8, manages a role-8 author but
		// not a role-16 one. Lee, moderating board 3, manages a role-4 author there but not a
		// role-8 author.
		assertEquals(MANAGE, topicMenu(on, 4, 16, 999));
		logIn(user("Kim", 8));
		assertEquals(OTHERS, topicMenu(on, 4, 16, 999));
		assertEquals(MANAGE, topicMenu(on, 4, 8, 999));
		ForumState.User lee = user("Lee", 2);
		lee.moderates.add(3);
		logIn(lee);
		assertEquals(MANAGE, topicMenu(on, 3, 4, 999));
		assertEquals(OTHERS, topicMenu(on, 3, 8, 999));
		// Lee does not moderate board 4, so her own topic there offers only Forward and Delete.
		assertEquals(Arrays.asList("Forward", "Delete"), topicMenu(on, 4, 2, lee.uid));
		assertEquals(Arrays.asList("Delete"), replyMenu(on, 2));
		// For board 3's moderator, a role-2 author's reply offers only Delete, and a role-8
		// author's reply offers only the two reports.
		assertEquals(Arrays.asList("Report topic", "Report user"), replyMenu(on, 8));
	}
}
