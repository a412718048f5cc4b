package com.brasanix.base.android.ui.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The compose frame of the publish and reply screens: title and content edits, the publish
 * button, leaving with a draft, and drafts kept per draft id. The subclass sets the layout before
 * calling initViews. Voice, location and mentions are declared here and not offered yet.
 */
public abstract class BasePublishTopicActivityWithDraft extends BaseActivity {

	private static final String DRAFT_PREFS = "mc_forum_topic_draft";
	private static final String DRAFT_KEY = "draft_";

	protected Button backBtn;
	protected Button publishBtn;
	protected TextView titleLabelText;
	protected EditText titleEdit;
	protected EditText contentEdit;
	protected View setVisible;
	protected View transparentLayout;
	protected View contentTransparentLayout;
	protected AdView adView;

	protected boolean publishIng = false;
	protected boolean isExit = false;
	protected boolean canPublishTopic = false;

	protected boolean hasAudio = false;
	protected String audioTempFileName = "mc_forum_audio_{0}.amr";
	protected String audioPath;
	protected int audioDuration;
	protected UploadAudioFileAsyncTask uploadAudioFileAsyncTask;

	// no position is asked for, so the location step counts as done
	protected boolean locationComplete = true;
	protected double longitude;
	protected double latitude;
	protected String locationStr = "";
	protected int requireLocation;

	protected int selectVisibleId;

	protected boolean showMentionFriendsView = false;
	protected List<UserInfoModel> postsUserList;
	protected List<UserInfoModel> userInfoModels;
	protected List<UserInfoModel> mentionedFriends;

	/**
	 * Whether leaving should keep the input as a draft.
	 */
	protected abstract boolean exitCheckChanged();

	protected abstract void exitSaveEvent();

	protected abstract TopicDraftModel saveOtherDataToDraft(TopicDraftModel topicDraftModel);

	protected abstract void restoreOtherViewFromDraft(TopicDraftModel topicDraftModel);

	@Override
	protected void initData() {
		userInfoModels = new ArrayList<UserInfoModel>();
		mentionedFriends = new ArrayList<UserInfoModel>();
	}

	@Override
	protected void initViews() {
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		publishBtn = (Button) findViewById(resource.getViewId("mc_forum_publish_btn"));
		titleLabelText = (TextView) findViewById(resource.getViewId("mc_forum_title_text"));
		titleEdit = (EditText) findViewById(resource.getViewId("mc_forum_title_edit"));
		contentEdit = (EditText) findViewById(resource.getViewId("mc_forum_content_edit"));
		setVisible = findViewById(resource.getViewId("mc_forum_visible_box"));
		transparentLayout = findViewById(resource.getViewId("mc_forum_transparent_box"));
		contentTransparentLayout = findViewById(resource.getViewId("mc_forum_content_transparent_box"));
		adView = (AdView) findViewById(resource.getViewId("mc_ad_box"));
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		publishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publicTopic();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uploadAudioFileAsyncTask != null) {
			uploadAudioFileAsyncTask.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Changed input is kept as a draft on leaving.
	 */
	@Override
	protected void back() {
		if (exitCheckChanged()) {
			exitSaveEvent();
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
		getMentionedFriend();
		return false;
	}

	/**
	 * Called once the voice file is uploaded; the subclass sends the topic.
	 */
	protected void uploadAudioSucc() {
	}

	protected List<UserInfoModel> getMentionedFriend() {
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

	/**
	 * Puts the kept draft, if any, back into the screen.
	 */
	protected void getDraft(long draftId) {
		String json = getSharedPreferences(DRAFT_PREFS, MODE_PRIVATE).getString(DRAFT_KEY + draftId, null);
		if (json == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			TopicDraftModel topicDraftModel = new TopicDraftModel();
			topicDraftModel.setTitle(jsonObject.optString("title"));
			topicDraftModel.setContent(jsonObject.optString("content"));
			topicDraftModel.setBoardId(jsonObject.optLong("boardId"));
			topicDraftModel.setBoardName(jsonObject.optString("boardName", null));
			topicDraftModel.setVoteString(jsonObject.optString("voteString", null));
			titleEdit.setText(topicDraftModel.getTitle());
			contentEdit.setText(topicDraftModel.getContent());
			restoreOtherViewFromDraft(topicDraftModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void saveAsDraft(long draftId, TopicDraftModel topicDraftModel) {
		topicDraftModel.setTitle(titleEdit.getText().toString());
		topicDraftModel.setContent(contentEdit.getText().toString());
		topicDraftModel = saveOtherDataToDraft(topicDraftModel);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("title", topicDraftModel.getTitle());
			jsonObject.put("content", topicDraftModel.getContent());
			jsonObject.put("boardId", topicDraftModel.getBoardId());
			jsonObject.put("boardName", topicDraftModel.getBoardName());
			jsonObject.put("voteString", topicDraftModel.getVoteString());
			getSharedPreferences(DRAFT_PREFS, MODE_PRIVATE).edit()
					.putString(DRAFT_KEY + draftId, jsonObject.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void deleteDraft(long draftId) {
		SharedPreferences prefs = getSharedPreferences(DRAFT_PREFS, MODE_PRIVATE);
		prefs.edit().remove(DRAFT_KEY + draftId).commit();
	}

	/**
	 * Sends the recorded voice before the topic; nothing is recorded yet, so it goes straight on
	 * to uploadAudioSucc.
	 */
	class UploadAudioFileAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return audioPath;
		}

		@Override
		protected void onPostExecute(String result) {
			uploadAudioSucc();
		}
	}
}
