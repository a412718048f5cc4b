/*
 * Runs a compose screen for a topic or reply and gathers what the subclass sends: title and
 * content text, picture marks, a voice note, a position, a visibility id and the mentioned
 * friends. One click listener serves the buttons, and each feature runs its own AsyncTask. A
 * picked picture is saved, compressed and uploaded by UploadImageAsyncTask, and its mark goes in
 * at the cursor; a recording is kept in the cache and uploaded by UploadAudioFileAsyncTask, which
 * hands on to uploadAudioSucc. Drafts are JSON strings in private shared preferences keyed by
 * draft id, read by getDraft and written by saveAsDraft, and the subclass fills its own fields
 * through two hooks.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.LocationUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The compose screen of topics and replies, on the layout the subclass sets before initViews:
 * title and content, pictures from the gallery or camera uploaded and put into the content between
 * the marks ß and á, a voice note recorded to audioTempFileName and uploaded before sending, the
 * position, who may see the post, @mentions, the ad, the exit prompt, and drafts kept on the phone
 * per draft id.
 */
public abstract class BasePublishTopicActivityWithDraft extends BaseActivity {

	private static final String DRAFT_PREFS = "mc_forum_topic_draft";
	private static final int CAMERA_REQUEST = 1;
	private static final int LOCAL_PHOTO_REQUEST = 2;
	/** Who may see the post: everyone, or moderators only. */
	private static final int[] VISIBLE_IDS = { 0, 3 };
	/**
	 * Read in parallel with VISIBLE_IDS, so both arrays must keep the same length and order; a tap
	 * on entry i stores VISIBLE_IDS[i].
	 */
	private static final String[] VISIBLE_NAMES = { "mc_forum_visible_all", "mc_forum_visible_moderator" };

	protected Button backBtn;
	protected Button publishBtn;
	protected TextView titleLabelText;
	protected EditText titleEdit;
	protected EditText contentEdit;
	protected View visibleBox;
	protected View transparentLayout;
	protected View contentTransparentLayout;
	protected AdView adView;
	private Button recordBtn;
	private TextView locationText;
	private ListView mentionListView;

	/**
	 * While publishIng is true, back() only records the wish to leave in isExit and does not close
	 * the screen.
	 */
	protected boolean publishIng = false;
	protected boolean isExit = false;
	protected boolean canPublishTopic = false;

	/**
	 * hasAudio turns true once a recording is stopped, and audioDuration is its length in whole
	 * seconds, at least 1.
	 */
	protected boolean hasAudio = false;
	/**
	 * Name of the cache file that the recorder writes and UploadAudioFileAsyncTask uploads; every
	 * new recording writes to this same name.
	 */
	protected String audioTempFileName = "mc_forum_audio_{0}.amr";
	/**
	 * The server's path of the uploaded voice file, set just before uploadAudioSucc is called.
	 */
	protected String audioPath;
	protected int audioDuration;
	protected UploadAudioFileAsyncTask uploadAudioFileAsyncTask;
	private MediaRecorder mediaRecorder;
	private long recordStart;

	/**
	 * False only while a locate() request is waiting for its answer.
	 */
	protected boolean locationComplete = true;
	protected double longitude;
	protected double latitude;
	protected String locationStr = "";
	/**
	 * Becomes 1 after a position is found; a later failed attempt keeps the last good position and
	 * this flag.
	 */
	protected int requireLocation;

	protected int selectVisibleId;

	protected boolean showMentionFriendsView = false;
	protected List<UserInfoModel> postsUserList;
	/**
	 * Extra users offered after the followed friends in the mention list; it starts empty.
	 */
	protected List<UserInfoModel> userInfoModels;
	protected List<UserInfoModel> mentionedFriends;
	/**
	 * Holds users in the same order as the names shown in mentionListView, so a tapped row's
	 * position indexes this list.
	 */
	private List<UserInfoModel> mentionCandidates = new ArrayList<UserInfoModel>();

	private String photoPath;
	private String compressPath;
	private UploadImageAsyncTask uploadImageAsyncTask;

	/**
	 * Whether leaving should offer to keep the input as a draft.
	 */
	protected abstract boolean exitCheckChanged();

	protected abstract void exitSaveEvent();

	protected abstract TopicDraftModel saveOtherDataToDraft(TopicDraftModel topicDraftModel);

	protected abstract void restoreOtherViewFromDraft(TopicDraftModel topicDraftModel);

	@Override
	protected void initData() {
		userInfoModels = new ArrayList<UserInfoModel>();
		mentionedFriends = new ArrayList<UserInfoModel>();
		photoPath = ImageUtil.getTempPath(this, "mc_forum_publish_photo");
		compressPath = ImageUtil.getTempPath(this, "mc_forum_publish_photo_compress");
	}

	@Override
	protected void initViews() {
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		publishBtn = (Button) findViewById(resource.getViewId("mc_forum_publish_btn"));
		titleLabelText = (TextView) findViewById(resource.getViewId("mc_forum_title_text"));
		titleEdit = (EditText) findViewById(resource.getViewId("mc_forum_title_edit"));
		contentEdit = (EditText) findViewById(resource.getViewId("mc_forum_content_edit"));
		visibleBox = findViewById(resource.getViewId("mc_forum_visible_box"));
		transparentLayout = findViewById(resource.getViewId("mc_forum_transparent_box"));
		contentTransparentLayout = findViewById(resource.getViewId("mc_forum_content_transparent_box"));
		adView = (AdView) findViewById(resource.getViewId("mc_ad_box"));
		recordBtn = (Button) findViewById(resource.getViewId("mc_forum_record_btn"));
		locationText = (TextView) findViewById(resource.getViewId("mc_forum_location_text"));
		mentionListView = (ListView) findViewById(resource.getViewId("mc_forum_mention_list"));
	}

	@Override
	protected void initWidgetActions() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fixed views are matched by reference, and the photo and location buttons by
				// resource id. The mention button is the only other registered view, so the last
				// two branches serve it: a tap hides an open list, or else loads it.
				int id = v.getId();
				if (v == backBtn) {
					back();
				} else if (v == publishBtn) {
					publicTopic();
				} else if (v == visibleBox) {
					selectVisible();
				} else if (v == contentTransparentLayout) {
					contentEdit.requestFocus();
					changeKeyboardState(1);
				} else if (v == recordBtn) {
					record();
				} else if (id == resource.getViewId("mc_forum_local_photo_btn")) {
					startActivityForResult(ImageUtil.getLocalPhotoIntent(), LOCAL_PHOTO_REQUEST);
				} else if (id == resource.getViewId("mc_forum_take_photo_btn")) {
					startActivityForResult(ImageUtil.getCameraIntent(), CAMERA_REQUEST);
				} else if (id == resource.getViewId("mc_forum_location_btn")) {
					locate();
				} else if (showMentionFriendsView) {
					showMentionFriends(false);
				} else {
					new MentionFriendsAsyncTask().execute();
				}
			}
		};
		// The same listener goes on every button, so onClick tells them apart.
		for (View v : new View[] { backBtn, publishBtn, visibleBox, contentTransparentLayout, recordBtn,
				findViewById(resource.getViewId("mc_forum_local_photo_btn")),
				findViewById(resource.getViewId("mc_forum_take_photo_btn")),
				findViewById(resource.getViewId("mc_forum_location_btn")),
				findViewById(resource.getViewId("mc_forum_mention_btn")) }) {
			v.setOnClickListener(listener);
		}
		mentionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfoModel friend = mentionCandidates.get(position);
				// Inserts at the cursor, or at 0 when getSelectionStart gives -1 for no selection;
				// the trailing space ends the name.
				contentEdit.getText().insert(Math.max(contentEdit.getSelectionStart(), 0),
						"@" + friend.getNickname() + " ");
				// The friend is kept even if the name is later deleted from the text;
				// getMentionedFriend drops such entries at publish time.
				mentionedFriends.add(friend);
				showMentionFriends(false);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps pending uploads from reaching a closed screen, and releasing the
		// recorder frees the microphone if a recording is still running.
		if (uploadAudioFileAsyncTask != null) {
			uploadAudioFileAsyncTask.cancel(true);
		}
		if (uploadImageAsyncTask != null) {
			uploadImageAsyncTask.cancel(true);
		}
		if (mediaRecorder != null) {
			mediaRecorder.release();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * While publishing the screen closes once it is done; changed input is offered as a draft.
	 */
	@Override
	protected void back() {
		if (publishIng) {
			isExit = true;
		} else if (exitCheckChanged()) {
			// Save runs the subclass's exitSaveEvent; not saving runs exitNoSaveEvent, which
			// finishes the screen unless it is overridden.
			new AlertDialog.Builder(this).setMessage(resource.getStringId("mc_forum_warn_save_draft"))
					.setPositiveButton(resource.getStringId("mc_forum_save"), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitSaveEvent();
						}
					}).setNegativeButton(resource.getStringId("mc_forum_not_save"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									exitNoSaveEvent();
								}
							}).show();
		} else {
			exitNoSaveEvent();
		}
	}

	protected void exitNoSaveEvent() {
		finish();
	}

	/**
	 * Called by the publish button; the subclass checks and sends the input.
	 */
	protected boolean publicTopic() {
		// Runs first so the subclass's send sees only the friends still named in the content;
		// false here means nothing was sent.
		getMentionedFriend();
		return false;
	}

	/**
	 * Called once the voice file is uploaded; the subclass sends the post.
	 */
	protected void uploadAudioSucc() {
	}

	/**
	 * The picked friends still named with @ in the content.
	 */
	protected List<UserInfoModel> getMentionedFriend() {
		String content = contentEdit.getText().toString();
		// Iterator.remove is needed because the list changes while it is being walked; for
		// example, with picks A and B and only "@A" left in the text, B is removed.
		for (Iterator<UserInfoModel> it = mentionedFriends.iterator(); it.hasNext();) {
			if (!content.contains("@" + it.next().getNickname())) {
				it.remove();
			}
		}
		return mentionedFriends;
	}

	/**
	 * 1 opens the keyboard, anything else closes it.
	 */
	protected void changeKeyboardState(int state) {
		if (state == 1) {
			showSoftKeyboard();
		} else {
			hideSoftKeyboard();
		}
	}

	private void selectVisible() {
		final String[] names = new String[VISIBLE_NAMES.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = resource.getString(VISIBLE_NAMES[i]);
		}
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row; for example, the second row stores 3 and shows its name
				// in visibleBox, which must be a TextView.
				selectVisibleId = VISIBLE_IDS[which];
				((TextView) visibleBox).setText(names[which]);
			}
		}).show();
	}

	/**
	 * The first tap records to audioTempFileName in the cache, the second stops.
	 */
	private void record() {
		// A live recorder means this tap stops the recording.
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
			hasAudio = true;
			// Whole seconds, rounded down, with a floor of 1: 2500 ms gives 2, and 400 ms gives 0
			// and so 1.
			audioDuration = (int) Math.max(1, (System.currentTimeMillis() - recordStart) / 1000);
			recordBtn.setText(MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_voice_length"),
					audioDuration + "", this));
			return;
		}
		try {
			mediaRecorder = new MediaRecorder();
			// MediaRecorder needs its source, format and encoder set in this order, then the
			// output file, before prepare and start.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(new File(getCacheDir(), audioTempFileName).getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
			// The start time is taken after start, so the stop branch measures only the recording
			// itself.
			recordStart = System.currentTimeMillis();
			recordBtn.setText(resource.getStringId("mc_forum_record_stop"));
		} catch (Exception e) {
			// On any failure the recorder is released and cleared, so the next tap tries a fresh
			// start instead of a stop.
			mediaRecorder.release();
			mediaRecorder = null;
			warnMessageById("mc_forum_record_fail");
		}
	}

	private void locate() {
		// Stays false until the delegate answers, whatever the outcome.
		locationComplete = false;
		new LocationUtil(this, true, new LocationUtil.LocationDelegate() {

			@Override
			public void locationResults(BDLocation bdLocation) {
				locationComplete = true;
				// Only a GPS or network fix is kept; any other type warns and leaves the earlier
				// position fields as they were.
				if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
						|| bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
					longitude = bdLocation.getLongitude();
					latitude = bdLocation.getLatitude();
					locationStr = bdLocation.getAddrStr();
					requireLocation = 1;
					locationText.setText(locationStr);
				} else {
					warnMessageById("mc_forum_location_fail_warn");
				}
			}

			@Override
			public void onReceivePoi(boolean hasPoi, List<String> poiList) {
			}
		}).startLocation();
	}

	private void showMentionFriends(boolean show) {
		showMentionFriendsView = show;
		mentionListView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results take the same path: the Intent goes to UploadImageAsyncTask,
		// which saves, compresses and uploads off the main thread.
		if (resultCode == RESULT_OK) {
			uploadImageAsyncTask = new UploadImageAsyncTask();
			uploadImageAsyncTask.execute(data);
		}
	}

	/**
	 * True for a server path; otherwise the failure is told.
	 */
	private boolean uploaded(String result, String failName) {
		// Results come in three forms: null for a local failure, "#" plus a code for a server
		// error, or the server's path. For example, "#12" shows the text for code "12" and returns
		// false.
		if (result == null) {
			warnMessageById(failName);
		} else if (result.startsWith("#")) {
			warnMessageByStr(MCForumErrorUtil.convertErrorCode(this, result.substring(1)));
		}
		return result != null && !result.startsWith("#");
	}

	/**
	 * Puts the kept draft, if any, back into the screen.
	 */
	protected void getDraft(long draftId) {
		// The key is the draft id in decimal, so draft 42 is stored under "42"; a missing key
		// leaves the screen untouched.
		String json = getSharedPreferences(DRAFT_PREFS, MODE_PRIVATE).getString(draftId + "", null);
		if (json == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			TopicDraftModel topicDraftModel = new TopicDraftModel();
			// A missing title or content reads as empty text, a missing board id as 0, and a
			// missing board name or vote string as null.
			topicDraftModel.setTitle(jsonObject.optString("title"));
			topicDraftModel.setContent(jsonObject.optString("content"));
			topicDraftModel.setBoardId(jsonObject.optLong("boardId"));
			topicDraftModel.setBoardName(jsonObject.optString("boardName", null));
			topicDraftModel.setVoteString(jsonObject.optString("voteString", null));
			titleEdit.setText(topicDraftModel.getTitle());
			contentEdit.setText(topicDraftModel.getContent());
			// Runs after the text fields are filled, so the subclass sees the whole model.
			restoreOtherViewFromDraft(topicDraftModel);
		} catch (Exception e) {
			// Broken JSON is only logged, and fields set before the failure stay on the screen.
			e.printStackTrace();
		}
	}

	protected void saveAsDraft(long draftId, TopicDraftModel topicDraftModel) {
		topicDraftModel.setTitle(titleEdit.getText().toString());
		topicDraftModel.setContent(contentEdit.getText().toString());
		// The subclass fills its own fields and may return another model; the returned one is what
		// gets written.
		topicDraftModel = saveOtherDataToDraft(topicDraftModel);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("title", topicDraftModel.getTitle());
			jsonObject.put("content", topicDraftModel.getContent());
			jsonObject.put("boardId", topicDraftModel.getBoardId());
			jsonObject.put("boardName", topicDraftModel.getBoardName());
			jsonObject.put("voteString", topicDraftModel.getVoteString());
			// commit writes before it returns, so a draft saved just before finish is kept.
			getSharedPreferences(DRAFT_PREFS, MODE_PRIVATE).edit().putString(draftId + "", jsonObject.toString())
					.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void deleteDraft(long draftId) {
		// Uses the same key form as getDraft, so getDraft finds nothing for this id afterwards.
		getSharedPreferences(DRAFT_PREFS, MODE_PRIVATE).edit().remove(draftId + "").commit();
	}

	/**
	 * Sends the recorded voice before the post, then goes on to uploadAudioSucc.
	 */
	class UploadAudioFileAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Uploads the file the last recording wrote; its result is handled through uploaded,
			// the same as for pictures.
			return new PostsServiceImpl(BasePublishTopicActivityWithDraft.this)
					.uploadAudio(new File(getCacheDir(), audioTempFileName).getAbsolutePath());
		}

		@Override
		protected void onPostExecute(String result) {
			// On failure audioPath keeps its old value and uploadAudioSucc is not called.
			if (uploaded(result, "mc_forum_record_fail")) {
				audioPath = result;
				uploadAudioSucc();
			}
		}
	}

	/**
	 * Uploads the picture of a gallery or camera result and puts its mark into the content where
	 * the cursor is, shown as the picture.
	 */
	class UploadImageAsyncTask extends AsyncTask<Intent, Void, String> {

		/**
		 * Set on the background thread and read in onPostExecute to draw the mark; AsyncTask runs
		 * these two in order.
		 */
		private Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_forum_warn_upload_img", this);
		}

		@Override
		protected String doInBackground(Intent... params) {
			// The gallery or camera Intent is written to photoPath first; a failed save, a failed
			// decode or a failed compress each return null before any upload.
			if (!ImageUtil.saveSelectedPhoto(BasePublishTopicActivityWithDraft.this, params[0], photoPath)) {
				return null;
			}
			bitmap = ImageUtil.getBitmapFromMedia(BasePublishTopicActivityWithDraft.this, photoPath);
			PostsService postsService = new PostsServiceImpl(BasePublishTopicActivityWithDraft.this);
			return bitmap == null || !ImageUtil.compressBitmap(compressPath, bitmap, 100, 1,
					BasePublishTopicActivityWithDraft.this) ? null : postsService.uploadImage(compressPath, "forum");
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			if (uploaded(result, "mc_forum_user_photo_select_error")) {
				// The server path sits between the two marks, and the ImageSpan covers the whole
				// string, so the picture shows in its place while the text keeps the path.
				SpannableString mark = new SpannableString("\u00df" + result + "\u00e1");
				mark.setSpan(new ImageSpan(BasePublishTopicActivityWithDraft.this, ImageUtil.compressBitmap(bitmap, 4,
						BasePublishTopicActivityWithDraft.this)), 0, mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Inserted at the cursor, or at the start when there is none.
				contentEdit.getText().insert(Math.max(contentEdit.getSelectionStart(), 0), mark);
			}
		}
	}

	/**
	 * The friends followed, then the other users of userInfoModels, to pick from.
	 */
	class MentionFriendsAsyncTask extends AsyncTask<Void, Void, List<UserInfoModel>> {

		@Override
		protected List<UserInfoModel> doInBackground(Void... params) {
			return new UserServiceImpl(BasePublishTopicActivityWithDraft.this).getMentionFriendList();
		}

		@Override
		protected void onPostExecute(List<UserInfoModel> friends) {
			mentionCandidates.clear();
			// A first element with an error code stands for a failed call; the list is emptied so
			// only userInfoModels are offered.
			if (!friends.isEmpty() && !StringUtil.isEmpty(friends.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePublishTopicActivityWithDraft.this,
						friends.get(0).getErrorCode()));
				friends.clear();
			}
			List<String> names = new ArrayList<String>();
			long loginUserId = new UserServiceImpl(BasePublishTopicActivityWithDraft.this).getLoginUserId();
			// Followed friends come first, then userInfoModels. The logged-in user and repeated
			// nicknames are skipped, so names and mentionCandidates stay aligned; for example,
			// friends A, B and users B, C give A, B, C.
			for (List<UserInfoModel> users : new List[] { friends, userInfoModels }) {
				for (UserInfoModel user : users) {
					if (user.getUserId() != loginUserId && !names.contains(user.getNickname())) {
						names.add(user.getNickname());
						mentionCandidates.add(user);
					}
				}
			}
			mentionListView.setAdapter(new ArrayAdapter<String>(BasePublishTopicActivityWithDraft.this,
					android.R.layout.simple_list_item_1, names));
			showMentionFriends(true);
		}
	}
}
