/*
 * Drives registration end to end on the app's real screens under Robolectric: the login screen
 * opens registration, a submitted address and password lead to the profile screen, and the profile
 * screen sets nickname, gender and avatar before moving on to the screen class named in the "tag"
 * extra. The tests type into views looked up by resource name, click them, and feed picker and
 * camera answers back through the shadow activity. Answers from the local forum server arrive on
 * background tasks, so checks that depend on them poll with TestSupport.waitFor. Checks that the
 * screens make on their own are asserted at once. The last test runs the shared photo preview
 * fragment on its own inside a bare host activity.
 */
package com.brasanix.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.LoginActivity;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.RegActivity;
import com.brasanix.base.android.ui.activity.RegSuccActivity;
import com.brasanix.base.android.ui.activity.fragment.BasePhotoPreviewFragment;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import stub.server.ForumServer;
import stub.server.ForumState;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends TestSupport {

	/**
	 * Views and strings are looked up by name through this, so the tests need no generated R ids.
	 */
	private final MCResource resource = MCResource.getInstance(RuntimeEnvironment.getApplication());

	/**
	 * Returns null when no view of that name is in the activity's current layout, and callers then
	 * fail with a NullPointerException.
	 */
	private View view(Activity activity, String name) {
		return activity.findViewById(resource.getViewId(name));
	}

	private void type(Activity activity, String name, String text) {
		((EditText) view(activity, name)).setText(text);
	}

	/** A gallery answer pointing at a PNG of the given size, as the phone's picker gives it. */
	private Intent galleryPhoto(int width, int height) throws Exception {
		// A solid-colour bitmap is enough: the tests only check the size that comes back after
		// rotating and uploading.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		// The same file name is used on every call, so each call overwrites the picture from the
		// call before.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return new Intent().setData(Uri.fromFile(file));
	}

	/**
	 * The "tag" extra carries the class that the profile screen starts once it is done or skipped.
	 */
	private Intent toPublish() {
		return new Intent(RuntimeEnvironment.getApplication(), RegSuccActivity.class)
				.putExtra("tag", PublishTopicActivity.class);
	}

	/**
	 * Worked size: the picker returns a 40×30 picture, and one right rotation makes it 30 wide.
	 * The head image therefore reaches width 30, and the server keeps a 30×40 image.
	 */
	@Test
	public void newUserRegistersAndSetsNicknameGenderAndGalleryAvatar() throws Exception {
		// The server state is shared by every test in the run, so the address and nickname carry
		// nanoTime to stay unused.
		ForumServer server = TestSupport.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
						.putExtra("tag", PublishTopicActivity.class)).setup().get();
		view(login, "mc_forum_user_register_btn").performClick();
		// The login screen opens registration, and startNext builds that screen from the intent
		// the login screen sent.
		RegActivity reg = (RegActivity) TestSupport.startNext(login);
		String email = "new" + System.nanoTime() + "@example.com";
		type(reg, "mc_forum_user_register_email_edit", email);
		type(reg, "mc_forum_user_register_password_edit", "secret1");
		view(reg, "mc_forum_user_register_submit_btn").performClick();

		RegSuccActivity succ = (RegSuccActivity) TestSupport.startNext(reg);
		// Both earlier screens close once the profile screen opens, so Back from it does not lead
		// into the registration flow again.
		assertTrue(login.isFinishing());
		assertTrue(reg.isFinishing());
		// The modulo keeps the nickname to "Nick" plus at most eight digits.
		String nickname = "Nick" + System.nanoTime() % 100000000L;
		type(succ, "mc_forum_user_input_username_btn", nickname);
		view(succ, "mc_forum_gender_male_box").performClick();
		view(succ, "mc_forum_user_local_photo_btn").performClick();
		// The local-photo button starts a pick request for a result, and its intent is handed back
		// with receiveResult as the phone's gallery would answer.
		ShadowActivity.IntentForResult pick = shadowOf(succ).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(succ).receiveResult(pick.intent, Activity.RESULT_OK, galleryPhoto(40, 30));
		assertEquals(View.VISIBLE, view(succ, "mc_forum_user_preview_box").getVisibility());
		view(succ, "mc_forum_rotate_right_btn").performClick();
		view(succ, "mc_forum_sure_btn").performClick();
		View head = view(succ, "mc_forum_head_img");
		// The avatar is rotated and decoded off the main thread, so the test polls until the head
		// background holds the 30-wide bitmap.
		TestSupport.waitFor(() -> ((BitmapDrawable) head.getBackground()).getBitmap().getWidth() == 30);
		view(succ, "mc_forum_user_save_info_submit_btn").performClick();

		// Saving waits for the server, and only then does the screen close and start the class
		// from the "tag" extra.
		TestSupport.waitFor(() -> succ.isFinishing());
		assertEquals(PublishTopicActivity.class.getName(),
				shadowOf(succ).getNextStartedActivity().getComponent().getClassName());
		ForumState.User user = server.getState().findUserByEmail(email);
		assertEquals(nickname, user.nickname);
		// The male box was clicked above, and the stored gender is 1.
		assertEquals(1, user.gender);
		// the new profile is kept on the phone under the new user's id
		assertTrue(succ.getSharedPreferences("mc_forum_user_json", Context.MODE_PRIVATE).getString("1_" + user.uid, "")
				.contains(nickname));
		// The server keeps the uploaded bytes under the id held in the user's icon field, so its
		// stored size proves that the rotation reached the upload.
		BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(server.getImage(user.icon)));
		assertEquals(30, avatar.getWidth());
		assertEquals(40, avatar.getHeight());
	}

	/**
	 * The four refused cases are checked by the screen itself, so their toast is there right after
	 * the click. The used address is refused only by the server's answer, which is why that case
	 * waits.
	 */
	@Test
	public void registerChecksEmailAndPasswordAndRefusesAUsedEmail() throws Exception {
		TestSupport.server();
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		// Each row holds an email, a password and the name of the warning string expected. The
		// rows cover an empty address, an address without a dot in its domain, a password too
		// short, and a password with a space and a symbol.
		String[][] refused = { { "", "secret1", "mc_forum_user_email_format_error_warn" },
				{ "bob@example", "secret1", "mc_forum_user_email_format_error_warn" },
				{ "bob@example.com", "abc", "mc_forum_user_password_length_error_warn" },
				{ "bob@example.com", "secret 1!", "mc_forum_user_password_format_error_warn" } };
		for (String[] c : refused) {
			type(reg, "mc_forum_user_register_email_edit", c[0]);
			type(reg, "mc_forum_user_register_password_edit", c[1]);
			view(reg, "mc_forum_user_register_submit_btn").performClick();
			assertEquals(resource.getString(c[2]), ShadowToast.getTextOfLatestToast());
		}
		// This address is already held by the server's seeded member.
		type(reg, "mc_forum_user_register_email_edit", "member@example.com");
		type(reg, "mc_forum_user_register_password_edit", "secret1");
		view(reg, "mc_forum_user_register_submit_btn").performClick();
		TestSupport.waitFor(() -> "That email is already registered.".equals(ShadowToast.getTextOfLatestToast()));
		// A refused registration leaves no one logged in.
		assertFalse(new UserServiceImpl(reg).isLogin());
	}

	@Test
	public void emailSuggestionsFollowTheTypedDomainAndPasswordCanBeShown() {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		ListView list = (ListView) view(reg, "mc_forum_user_register_email_list");
		// Typing a partial domain after "@" opens the suggestion box, and here only one suggested
		// domain matches the typed letters.
		type(reg, "mc_forum_user_register_email_edit", "bob@ho");
		assertEquals(View.VISIBLE, view(reg, "mc_forum_user_register_email_box").getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		// Choosing the suggestion writes the full address into the field and closes the box.
		shadowOf(list).performItemClick(0);
		assertEquals("bob@hotmail.com", ((EditText) view(reg, "mc_forum_user_register_email_edit")).getText().toString());
		assertEquals(View.GONE, view(reg, "mc_forum_user_register_email_box").getVisibility());

		EditText pwd = (EditText) view(reg, "mc_forum_user_register_password_edit");
		// The button toggles the field: the first click makes the password readable, and the
		// second sets the plain password type again.
		view(reg, "mc_forum_user_show_password_btn").performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
		view(reg, "mc_forum_user_show_password_btn").performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
	}

	@Test
	public void profileRefusesATakenOrShortNicknameAndSkipGoesOn() throws Exception {
		TestSupport.server();
		// Registers a fresh address through the service first, so the profile screen opens as it
		// would after a real registration.
		new UserServiceImpl(RuntimeEnvironment.getApplication()).regUser("skip" + System.nanoTime() + "@example.com", MD5Util.toMD5("secret1"));
		RegSuccActivity succ = Robolectric.buildActivity(RegSuccActivity.class, toPublish()).setup().get();
		// A nickname of two letters is refused on the phone, with the length warning shown at
		// once.
		type(succ, "mc_forum_user_input_username_btn", "ab");
		view(succ, "mc_forum_user_save_info_submit_btn").performClick();
		assertEquals(resource.getString("mc_forum_user_nickname_length_error"), ShadowToast.getTextOfLatestToast());
		// A nickname already held on the server is refused only once the server answers, so the
		// screen stays open.
		type(succ, "mc_forum_user_input_username_btn", "Admin");
		view(succ, "mc_forum_user_save_info_submit_btn").performClick();
		TestSupport.waitFor(() -> "That nickname is taken.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(succ.isFinishing());

		// Skipping leaves the profile unsaved and still goes on to the class from the "tag" extra.
		view(succ, "mc_forum_user_see_anywhere_submit_btn").performClick();
		assertTrue(succ.isFinishing());
		assertEquals(PublishTopicActivity.class.getName(),
				shadowOf(succ).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * No server call is made here, because the preview is cancelled before anything is uploaded.
	 */
	@Test
	public void cameraPhotoIsPreviewedAndBackDuringThePreviewLeavesWithoutGoingOn() {
		RegSuccActivity succ = Robolectric.buildActivity(RegSuccActivity.class, toPublish()).setup().get();
		view(succ, "mc_forum_user_take_photo_btn").performClick();
		Intent shot = shadowOf(succ).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		Bundle extras = new Bundle();
		// The camera answer carries its picture as a Bitmap in the "data" extra, not as a file
		// address.
		extras.putParcelable("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		shadowOf(succ).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtras(extras));
		assertEquals(View.VISIBLE, view(succ, "mc_forum_user_preview_box").getVisibility());

		// Back while the preview shows hides it and closes the screen. Nothing is started after
		// that, unlike saving or skipping.
		succ.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, view(succ, "mc_forum_user_preview_box").getVisibility());
		assertTrue(succ.isFinishing());
		assertNull(shadowOf(succ).getNextStartedActivity());
	}

	/** A subclass of the app's photo preview fragment, as an avatar or attachment screen would be. */
	public static class PhotoFragment extends BasePhotoPreviewFragment {
		String uploaded;

		@Override
		protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The layout goes into the fragment's view field before super.initViews runs, because
			// the base class looks up the preview views in it.
			view = inflater.inflate(mcResource.getLayoutId("mc_forum_photo_preview_box"), container, false);
			return super.initViews(inflater, container, savedInstanceState);
		}

		void pickFromGallery() {
			// Opens the base class's gallery pick for the test, just as its local-photo button
			// would.
			localPhotoListener();
		}

		@Override
		protected void updateUIAfterUpload() {
			// The base class calls this once the upload has returned, and returnPath then holds
			// the server's path for the image.
			uploaded = returnPath;
		}
	}

	@Test
	public void photoFragmentPreviewsAGalleryPhotoAndUploadsIt() throws Exception {
		ForumServer server = TestSupport.server();
		// Logs the seeded member in before the fragment starts an upload.
		new UserServiceImpl(RuntimeEnvironment.getApplication()).login("member@example.com", MD5Util.toMD5("member123"));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PhotoFragment fragment = new PhotoFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the add at once, so the fragment's views exist before the gallery is picked.
		host.getSupportFragmentManager().executePendingTransactions();

		fragment.pickFromGallery();
		ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		// A fragment's result request goes out through its host activity, so the answer is
		// delivered to the host.
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, galleryPhoto(24, 24));
		assertEquals(View.VISIBLE, fragment.getView().findViewById(resource.getViewId("mc_forum_user_preview_box"))
				.getVisibility());
		fragment.getView().findViewById(resource.getViewId("mc_forum_sure_btn")).performClick();
		TestSupport.waitFor(() -> fragment.uploaded != null);
		assertNotNull(server.getImage(fragment.uploaded));
	}
}
