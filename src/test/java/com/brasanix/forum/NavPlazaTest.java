/*
 * Exercises the forum app's nav bar, picture wall, about screen, settings, plaza search and
 * share-site service under Robolectric against the stub server. Tests build screens directly,
 * click views found by their resource names through MCResource, and read the next started intent
 * from the shadow activity. logIn waits until the server's permissions are stored, so screens
 * built afterwards see guest or member rights. search chains the home, plaza and results screens
 * and returns once the loading text is gone; row maps a title to its list position.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.android.model.MCShareSiteModel;
import com.brasanix.android.service.impl.MCShareSyncSiteServiceImpl;
import com.brasanix.base.android.ui.activity.AboutActivity;
import com.brasanix.base.android.ui.activity.PicTopicListActivity;
import com.brasanix.base.android.ui.activity.PlazaMyActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.SearchTopicListActivity;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.fragmentActivity.BoardListFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MessageFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.SettingFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.PermServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.plaza.android.ui.activity.IntentPlazaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ForumState;
import stub.server.PlazaRoutes;

@RunWith(RobolectricTestRunner.class)
public class NavPlazaTest extends TestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	private static View find(Activity screen, String id) {
		// Resolves ids through the screen's own context.
		return screen.findViewById(MCResource.getInstance(screen).getViewId(id));
	}

	/** Logs in unless email is null, and waits for the permissions the server gives. */
	private void logIn(String email, String password, int post) throws Exception {
		TestSupport.server();
		if (email != null) {
			new UserServiceImpl(app).login(email, ForumState.md5(password));
		}
		final PermServiceImpl perm = new PermServiceImpl(app);
		// This only starts the fetch; the wait below checks that the answer has arrived.
		perm.getPerm();
		// 0 is also what nothing kept reads as, so the visit right tells the server's answer has come
		TestSupport.waitFor(() -> perm.getPermNum("usergroup", "visit", -1L) == 1
				&& perm.getPermNum("usergroup", "post", -1L) == post);
	}

	private static String next(Activity from) {
		// Reading the intent removes it from the shadow, so each call returns the next screen
		// started.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void navBarOpensEachScreenFromHome() throws Exception {
		logIn(null, null, 0);
		HomeTopicFragmentActivity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		MCResource resource = MCResource.getInstance(home);
		// The home icon must show the drawable named with the _d suffix while home is the current
		// screen.
		assertEquals(resource.getDrawableId("mc_forum_main_bar2_button1_d"), shadowOf(
				((ImageView) find(home, "mc_forum_nav_home_img")).getDrawable()).getCreatedFromResId());
		find(home, "mc_forum_nav_recommend_img").performClick();
		assertEquals(BoardListFragmentActivity.class.getName(), next(home));
		find(home, "mc_forum_nav_pic_img").performClick();
		assertEquals(PicTopicListActivity.class.getName(), next(home));
		find(home, "mc_forum_nav_msg_img").performClick();
		// As a guest, the messages icon leads to the login screen. After the member logs in, it
		// opens the messages screen instead.
		assertEquals(UserLoginFragmentActivity.class.getName(), next(home));
		find(home, "mc_forum_nav_plaza_img").performClick();
		Intent plaza = shadowOf(home).getNextStartedActivity();
		assertEquals(PlazaMyActivity.class.getName(), plaza.getComponent().getClassName());
		// The plaza intent carries a model whose first search type is 1.
		assertEquals(1, ((IntentPlazaModel) plaza.getSerializableExtra("plazaIntentModel")).getSearchTypes()[0]);

		logIn("member@example.com", "member123", 1);
		find(home, "mc_forum_nav_msg_img").performClick();
		assertEquals(MessageFragmentActivity.class.getName(), next(home));
		find(home, "mc_forum_nav_publish_img").performClick();
		// Publishing first shows a choice dialog; its publish text opens the publish screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(resource.getViewId("mc_forum_publish_text")).performClick();
		assertEquals(PublishTopicActivity.class.getName(), next(home));
	}

	@Test
	public void pictureWallShowsPictureTopicsInColumnsAndOpensOne() throws Exception {
		logIn(null, null, 0);
		PicTopicListActivity wall = Robolectric.buildActivity(PicTopicListActivity.class).setup().get();
		// the waterfall: its refresh line, then a scroll view of the ad, the columns and the "more" line
		ViewGroup content = (ViewGroup) ((ViewGroup) ((ViewGroup) find(wall, "mc_forum_list")).getChildAt(1))
				.getChildAt(0);
		// The columns row is the second child of the scroll content, and this is its first column.
		final ViewGroup firstColumn = (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		// Waits until the first tile's image has loaded as a bitmap. The next line checks that the
		// second column also got tiles, so topics are spread over columns.
		TestSupport.waitFor(() -> firstColumn.getChildCount() > 0 && ((ImageView) ((ViewGroup) firstColumn
				.getChildAt(0)).getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		assertTrue(((ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(1)).getChildCount() > 0);

		firstColumn.getChildAt(0).performClick();
		Intent posts = shadowOf(wall).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), posts.getComponent().getClassName());
		// The opened topic must have images in the server state.
		assertFalse(TestSupport.server().getState().findTopic((int) posts.getLongExtra("topicId", 0)).images.isEmpty());
	}

	@Test
	public void aboutShowsTheForumsDataAndMailsFromTheEmailRow() throws Exception {
		TestSupport.server();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		final TextView email = (TextView) find(about, "mc_forum_about_email_text");
		// The email text stays empty until the server's data arrives, so it is awaited before any
		// check.
		TestSupport.waitFor(() -> email.getText().length() > 0);
		assertEquals(MCResource.getInstance(about).getString("mc_forum_about_email") + " admin@example.com",
				email.getText().toString());
		assertEquals(TestSupport.server().getState().getAbout(),
				((TextView) find(about, "mc_forum_desc_text")).getText().toString());
		// The row for that site must be hidden.
		assertEquals(View.GONE, find(about, "mc_forum_about_webo_qq_text").getVisibility());

		email.performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The email row must start a send intent addressed to the forum's address.
		assertEquals("admin@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		find(about, "mc_forum_about_web_text").performClick();
		assertEquals("https://www.example.com", shadowOf(about).getNextStartedActivity().getDataString());
		find(about, "mc_forum_about_weibo_sina_text").performClick();
		assertEquals("http://weibo.com/brasanix", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void settingsSwitchesStopListPicturesAndNotifications() throws Exception {
		logIn(null, null, 0);
		SettingFragmentActivity settings = Robolectric.buildActivity(SettingFragmentActivity.class).setup().get();
		CheckBox picMode = (CheckBox) find(settings, "mc_forum_setting_pic_mode_box");
		// Picture mode starts on. Clicking its box turns it off, and the reply box turns reply
		// notifications off while mentions stay on.
		assertTrue(picMode.isChecked());
		picMode.performClick();
		find(settings, "mc_forum_setting_reply_box").performClick();
		assertFalse(SharedPreferencesDB.getInstance(app).getPicModeFlag());
		assertFalse(new PostsServiceImpl(app).getReplyNotificationFlag());
		assertTrue(new PostsServiceImpl(app).getMentionFriendNotificationFlag());

		SearchTopicListActivity results = search("my cat");
		ImageView thumbnail = (ImageView) row(results, "My cat")
				.findViewById(MCResource.getInstance(results).getViewId("mc_forum_thumbnail_img"));
		assertEquals(View.VISIBLE, thumbnail.getVisibility());
		// Half a second of real time gives any picture load a chance to finish. The thumbnail
		// still showing the mc_forum_x_img resource then proves no picture was loaded.
		final long later = System.currentTimeMillis() + 500;
		TestSupport.waitFor(() -> System.currentTimeMillis() > later);
		assertEquals(MCResource.getInstance(results).getDrawableId("mc_forum_x_img"),
				shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
	}

	/** The results of a search from the plaza, once they have come. */
	private SearchTopicListActivity search(String keyword) throws Exception {
		HomeTopicFragmentActivity home = Robolectric.buildActivity(HomeTopicFragmentActivity.class).setup().get();
		find(home, "mc_forum_nav_plaza_img").performClick();
		final PlazaMyActivity plaza = (PlazaMyActivity) TestSupport.startNext(home);
		// Two grid entries mark the plaza as loaded before the search box is used.
		TestSupport.waitFor(() -> ((GridView) find(plaza, "mc_forum_plaza_grid")).getCount() == 2);
		((EditText) find(plaza, "mc_forum_plaza_search_edit")).setText(keyword);
		find(plaza, "mc_forum_plaza_search_btn").performClick();
		final SearchTopicListActivity results = (SearchTopicListActivity) TestSupport.startNext(plaza);
		final String loading = MCResource.getInstance(results).getString("mc_forum_loading");
		// Results are ready once the loading text is no longer anywhere in the window.
		TestSupport.waitFor(() -> TestSupport.findText(results.getWindow().getDecorView(), loading) == null);
		return results;
	}

	/** The row of the topic with this title. */
	private static View row(SearchTopicListActivity results, String title) {
		ListView list = (ListView) find(results, "mc_forum_lv");
		// The list has a header, so the adapter is wrapped. Topic index i sits at list position i
		// + 1; a title found at index 0 is row 1. A missing title runs past the list's end and
		// throws.
		TopicListAdapter adapter = (TopicListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int i = 0;
		while (!adapter.getTopicList().get(i).getTitle().equals(title)) {
			i++;
		}
		return TestSupport.row(list, i + 1);
	}

	@Test
	public void plazaSearchListsMatchingTopicsAndOpensOne() throws Exception {
		logIn(null, null, 0);
		// Upper-case keywords still find "My cat", so the search ignores case.
		SearchTopicListActivity results = search("MY CAT");
		row(results, "My cat").performClick();
		Intent posts = shadowOf(results).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals(25L, posts.getLongExtra("topicId", 0));

		results = search("nothing-matches-this");
		// A search with no hits shows a message naming the keyword.
		assertNotNull(TestSupport.findText(results.getWindow().getDecorView(), "No topics match nothing-matches-this."));
	}

	private static List<Integer> states(List<MCShareSiteModel> sites) {
		// Bind states in the server's site order, so lists can be compared in one assert.
		List<Integer> states = new ArrayList<Integer>();
		for (MCShareSiteModel site : sites) {
			states.add(site.getBindState());
		}
		return states;
	}

	@Test
	public void shareSitesComeWithBindStateAndSharingIsRecorded() throws Exception {
		TestSupport.server();
		String email = "member@example.com";
		String pwd = ForumState.md5("member123");
		MCShareSyncSiteServiceImpl share = new MCShareSyncSiteServiceImpl(app);
		List<MCShareSiteModel> sites = share.getAllSites(email, pwd, "1", "1");
		// The first two sites come bound and the third does not.
		assertEquals(Arrays.asList(1, 1, 0), states(sites));
		// a refused fetch gives the kept list
		assertEquals(Arrays.asList(1, 1, 0), states(share.getAllSites(email, "wrong", "1", "1")));
		long uid = sites.get(0).getUserId();

		// An empty result means the share was recorded; the stub's SHARED set keeps it as user id,
		// site and text joined by bars.
		assertEquals("", share.shareInfo(uid, email, pwd, "1", "1", "1", "Look at this"));
		assertTrue(PlazaRoutes.SHARED.contains(uid + "|1|Look at this"));
		// Sharing to site 3, which is not bound, returns a non-empty result.
		assertFalse("".equals(share.shareInfo(uid, email, pwd, "1", "1", "3", "Not bound")));

		// a bound site not among the saved selection counts as bound but unselected
		app.getSharedPreferences("mc_share_prefs", Context.MODE_PRIVATE).edit().putString("selected_site_ids", "2").commit();
		assertTrue(share.unbindSite(2, (int) uid, email, pwd));
		// After site 2 is unbound, site 1 is bound but not in the saved selection, so it reads 2,
		// and site 2 reads 0.
		assertEquals(Arrays.asList(2, 0, 0), states(share.getAllSites(email, pwd, "1", "1")));

		// A temp file holding the stub's logo bytes is uploaded; the returned URL must lie under
		// the server's image URL.
		File picture = File.createTempFile("share", ".png");
		Files.write(picture.toPath(), TestSupport.server().getImage("logo.png"));
		String url = share.uploadImage(uid, email, pwd, picture.getPath());
		assertTrue(url, url.startsWith(TestSupport.server().getImageUrl()));
	}
}
