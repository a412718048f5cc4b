/*
 * Runs the screen for composing a poll topic on top of the general topic publishing activity,
 * adding a list of option editors that starts at two and is capped at ten by hiding the add box.
 * On publish it checks the board, title, required selection count and each option's text, then
 * builds JSON for the body and the options and posts them with PostsService in a background
 * AsyncTask. pollList and the child views of pollBox are kept in step: each add or delete changes
 * both and then renumbers. Options are written to and read from a draft as a JSON array, with "ß"
 * standing in for an empty option.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.view.MCPollEditBar;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Reuses the parent's title, content, audio, location, permission and draft handling, and
 * overrides its hooks for view setup, validation, post-upload publishing and draft save and
 * restore.
 */
public class PublishPollTopicActivity extends PublishTopicActivity implements MCConstant {
	
	private LinearLayout dropdownSelectBox;
	private LinearLayout pollBox;
	private LinearLayout addBox;
	private LinearLayout pollLayout;
	
	private EditText pollCountEdt;
	private Button addBtn;
	/**
	 * Option editors in display order; the number shown on each editor is its index plus one.
	 */
	private List<MCPollEditBar> pollList = new ArrayList<MCPollEditBar>();
	
	private String pollCount;
	
	protected boolean isShowPublicSelBox = false;
	/**
	 * Minimum number of options; while the list is at this size the first two editors hide their
	 * delete buttons.
	 */
	private final int INIT_POLL_NUM = 2;
	
	private PublishPollAsyncTask publishPollAsyncTask;
	private List<String> pollListString;
	
	/**
	 * Parsed from pollCountEdt in publicTopic and sent as the poll type to publishPollTopic; it
	 * stays 1 until then.
	 */
	private int pollType = 1;
	/**
	 * Never changed here, so publishPollTopic always receives 0.
	 */
	private int pollVisible = 0;
	
	@Override
	protected void initData() {
		super.initData();
		// Fills the {0} placeholder in the inherited audio temp file name with 2.
		audioTempFileName=audioTempFileName.replace("{0}", "2");
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		titleLabelText.setText(getResources().getString(resource.getStringId("mc_forum_publish_vote")));
		contentTransparentLayout.setVisibility(View.GONE);
		showPublicSelectBox(false);
		dropdownSelectBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_dropdown_select_box"));
		
		pollBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_poll_item"));
		pollLayout = (LinearLayout) findViewById(resource.getViewId("mc_forum_poll_layout"));
		pollLayout.setVisibility(View.VISIBLE);
		
		addBtn = (Button) findViewById(resource.getViewId("mc_froum_add_btn"));
		addBox = (LinearLayout) findViewById(resource.getViewId("mc_froum_add_box"));
		pollCountEdt = (EditText) findViewById(resource.getViewId("mc_forum_poll_count_edt"));
		
		// Starts with two blank options whose delete buttons are hidden, so the list cannot drop
		// below the minimum.
		for(int i = 0; i < INIT_POLL_NUM; i++) {
			MCPollEditBar pollBar = createPollBar(0, "");
			pollBar.hideDeleteBtn();
			pollBox.addView(pollBar.getView());
			pollList.add(pollBar);
		}
		
		updatePollItemNum();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and then used by getDraft, deleteDraft and saveAsDraft to
		// address this screen's draft.
		draftId = 2L;
		
		super.onCreate(savedInstanceState);
		
		// Must run after initViews has assigned addBtn, addBox and transparentLayout; otherwise
		// registering the listeners hits a null field.
		initViewActions();
        
        getDraft(draftId);
	}

	private void initViewActions() {
		// A tap on the overlay closes the open dropdown: the board list when pageFromNotBoard is
		// set, otherwise the select box. Returning false lets the touch reach other handlers.
		transparentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (transparentLayout.getVisibility() == View.VISIBLE) {
					if (pageFromNotBoard) {
						if (isShowBoardBox) {
							showBoardListBox(false);
						}
					} else if (isShowPublicSelBox) {
						showPublicSelectBox(false);
					}
				}
				return false;
			}
		});
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPollItemEvent();
			}
		});
		
		addBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPollItemEvent();
			}
		});
	}
	
	/**
	 * Appends a blank option and hides the add box once ten are shown. Example: with 2 options, a
	 * tap makes 3, and updateInitPollItemView then shows the delete buttons on the first two.
	 */
	private void addPollItemEvent() {
		if (pollList.size() <= 10) {
			MCPollEditBar pollBar = createPollBar(0, "");
			pollBox.addView(pollBar.getView());
			pollList.add(pollBar);
			if (pollList.size() >= 10) {
				addBox.setVisibility(View.GONE);
			}
			updateInitPollItemView();
			updatePollItemNum();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) stops AsyncTask from calling onPostExecute, so a late result does not touch
		// the finished activity.
		if (publishPollAsyncTask != null) {
			publishPollAsyncTask.cancel(true);
		}
	}
	
	/**
	 * The delegate deletes only while the list is above the minimum. It removes the editor from
	 * both pollBox and pollList, renumbers, and shows the add box again because the list is now
	 * below ten.
	 */
	private MCPollEditBar createPollBar(int type, String editContent) {
		MCPollEditBar pollBar = new MCPollEditBar(this, type, editContent, 
				new MCPollEditBar.PollEditBarDelegate() {
			
			@Override
			public void deletePollBar(View pollEditBarView, MCPollEditBar pollEditBar) {
				if (pollList.size() > INIT_POLL_NUM) {
					pollBox.removeView(pollEditBarView);
					pollList.remove(pollEditBar);
					updatePollItemNum();
					updateInitPollItemView();
					addBox.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onEditClick(View view) {
				changeKeyboardState(1);
			}
		});
		return pollBar;
	}
	
	/**
	 * Numbers start at 1. Example: after deleting the second of four options, the remaining three
	 * show 1, 2, 3.
	 */
	private void updatePollItemNum() {
		for (int i = 1; i <= pollList.size(); i++) {
			pollList.get(i - 1).getNum().setText("" + i);
		}
	}
	
	/**
	 * Only the first two editors are toggled; later ones keep the state createPollBar gave them.
	 */
	private void updateInitPollItemView() {
		if (!pollList.isEmpty() && pollList.size() == INIT_POLL_NUM) {
			pollList.get(0).hideDeleteBtn();
			pollList.get(1).hideDeleteBtn();
		} else if (!pollList.isEmpty() && pollList.size() > INIT_POLL_NUM){
			pollList.get(0).showDeleteBtn();
			pollList.get(1).showDeleteBtn();
		}
	}
	
	@Override
	protected boolean publicTopic() {
		getMentionedFriend();
		content = contentEdit.getText().toString();
		pollCount = pollCountEdt.getText().toString();
		if (boardId <= 0) {
			Toast.makeText(this, getResources().getString(resource.getStringId("mc_forum_publish_select_board")),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!checkTitle()) {
			return false;
		} else if (StringUtil.isEmpty(pollCount) || !StringUtil.isNumeric(pollCount)) {
			warnMessageById("mc_forum_select_poll_count");
			return false;
		} else {
			// This branch is reached only when pollCount is non-empty and numeric.
			if (!StringUtil.isEmpty(pollCount)) {
				pollType = new Integer(pollCount);
			}
			if (pollType > pollList.size()) {
				warnMessageById("mc_forum_error_select_poll_count");
				return false;
			} else {
				pollListString = getPollcontent();
			}
		}
		
		if (StringUtil.isEmpty(content) && !hasAudio && (pollListString == null || pollListString.isEmpty())) {
			warnMessageById("mc_forum_publish_min_length_error");
			return false;
		} else if (!StringUtil.isEmpty(content) && content.length() > 7000) {
			warnMessageById("mc_forum_publish_max_length_error");
			return false;
		} else if (pollListString == null) {
			return true;
		}
		canPublishTopic = true;
		
		// Posting is refused when either the user group or the board reports a post permission of
		// 0.
		if (permService.getPermNum("usergroup", "post", -1L) == 0 ||
				permService.getPermNum("boards", "post", boardId) == 0) {
			warnMessageByStr(resource.getString("mc_forum_permission_cannot_post_toipc"));
			return false;
		}
		
		// While location lookup is incomplete, it returns true without uploading or posting.
		if (!locationComplete) {
			return true;
		}
		
		// With audio, the upload task runs first; without it, posting starts at once through
		// uploadAudioSucc.
		if (hasAudio) {
			if(this.uploadAudioFileAsyncTask != null) {
				uploadAudioFileAsyncTask.cancel(true);
			}
			uploadAudioFileAsyncTask = new UploadAudioFileAsyncTask();
			uploadAudioFileAsyncTask.execute();
		} else {
			uploadAudioSucc();
		}
		return true;
	}
	
	/**
	 * Each option must be non-empty and at most 20 characters. The first failing option stops the
	 * loop, shows a toast (naming its 1-based position when it is empty) and makes the result
	 * null.
	 */
	private List<String> getPollcontent() {
		List<String> pollListStr = new ArrayList<String>();
		for (int i = 0; i < pollList.size(); i++) {
			if (pollList.get(i).getEditContent() == null || pollList.get(i).getEditContent().equals("")) {
				Toast
				.makeText(
						this,
						MCStringBundleUtil
								.resolveString(
										MCResource.getInstance(this)
												.getStringId("mc_forum_poll_item_not_null"),
										"" + (i + 1), this), Toast.LENGTH_SHORT)
				.show();
				pollListStr = null;
				break;
			} else if (pollList.get(i).getEditContent().length() > 20) {
				Toast.makeText(this, getResources().getString(resource.getStringId("mc_forum_poll_item_len")),
						Toast.LENGTH_SHORT).show();
				pollListStr = null;
				break;
			} else {
				pollListStr.add(pollList.get(i).getEditContent());
			}
		}
		return pollListStr;
	}
	
	protected void showPublicSelectBox(boolean show) {
		// Returns early when the state is unchanged; otherwise the overlay and the dropdown box
		// are shown or hidden together.
		if (isShowPublicSelBox == show) {
			return;
		}
		
		isShowPublicSelBox = show;
		if (isShowPublicSelBox) {
			transparentLayout.setVisibility(View.VISIBLE);
			dropdownSelectBox.setVisibility(View.VISIBLE);
		} else {
			transparentLayout.setVisibility(View.GONE);
			dropdownSelectBox.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void uploadAudioSucc() {
		String content_json = null;
		PostsService postsService = new PostsServiceImpl(this);
		if(content != null || hasAudio){
			// The "ß" and "á" markers are passed to both service calls unchanged.
			content_json = postsService.createPublishTopicJson(content.trim(), "ß", "á", mentionedFriends, audioPath, audioDuration);
		}
		if (postsService.isContainsPic(content.trim(), "ß", "á", audioPath, audioDuration)) {
			// Content with pictures needs an upload permission of exactly 1 for both the user
			// group and the board; otherwise it warns and posts nothing.
			if (permService.getPermNum("usergroup", "upload", -1L) != 1 ||
					permService.getPermNum("boards", "upload", boardId) != 1) {
				warnMessageByStr(resource.getString("mc_forum_permission_cannot_upload_pic"));
				return ;
			}
			String poll_content = postsService.createPublishPollTopicJson(pollListString);
			if (publishPollAsyncTask != null) {
	    		publishPollAsyncTask.cancel(true);
	    	}
	    	publishPollAsyncTask = new PublishPollAsyncTask();
	    	// Parameter order is board id, title, content JSON, poll JSON and visibility id, which
	    	// doInBackground reads by index.
	    	publishPollAsyncTask.execute(new String[]{boardId + "", title, content_json, poll_content, selectVisibleId + ""});
		} else {
			String poll_content = postsService.createPublishPollTopicJson(pollListString);
			if (publishPollAsyncTask != null) {
	    		publishPollAsyncTask.cancel(true);
	    	}
	    	publishPollAsyncTask = new PublishPollAsyncTask();
	    	publishPollAsyncTask.execute(new String[]{boardId + "", title, content_json, poll_content, selectVisibleId + ""});
		}
	}
	
	/**
	 * A null result means success, a non-empty string is an error code, and an empty string shows
	 * no message.
	 */
	class PublishPollAsyncTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			PostsService postsService = new PostsServiceImpl(PublishPollTopicActivity.this);
			String result = null;
			if (params[0] != null && params[1] != null && params[2] != null) {
				// params[4] comes from selectVisibleId and is parsed back to an int for the
				// request.
				result = postsService.publishPollTopic(Long.parseLong(params[0]),
						params[1], params[2], pollType, pollVisible, params[3], POLL_DEADLINE, 
						longitude, latitude, locationStr, requireLocation, Integer.parseInt(params[4]));
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			publishBtn.setEnabled(true);
			publishIng = false;
			hideProgressDialog();
			if (result == null) {
				// A post permission of 2 for the group or board means the topic waits for
				// approval, so that notice replaces the success message.
				if (permService.getPermNum("usergroup", "post", -1L) == 2 ||
						permService.getPermNum("boards", "post", boardId) == 2) {
					warnMessageById("mc_forum_permission_post_after_verify");
				} else {
					warnMessageById("mc_forum_publish_succ");
				}
				deleteDraft(draftId);
				exitNoSaveEvent();
			} else if (!result.equals("")) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(PublishPollTopicActivity.this, result));
				// On an error code the message is shown and the draft is saved under draftId,
				// keeping the user's input.
				saveAsDraft(draftId, new TopicDraftModel());
			}
			if (isExit) {
				exitNoSaveEvent();
			}
		}

		@Override
		protected void onPreExecute() {
			// Hides the keyboard for both editors before the progress dialog appears.
			InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
            inputMgr.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            try {
            	showProgressDialog("mc_forum_warn_publish", this);
            } catch (Exception e) {
            	
            }
			// publishIng and the disabled button block a second submit until onPostExecute
			// re-enables it.
			publishIng = true;
            publishBtn.setEnabled(false);
		}
		
	}

	@Override
	protected void restoreOtherViewFromDraft(TopicDraftModel lastDraft) {
		// Rebuilds the options from the draft's JSON array, mapping "ß" back to blank. Example:
		// ["Yes","ß"] gives two editors, the second empty. Any exception, such as a malformed vote
		// string, falls back to two blank options.
		super.restoreOtherViewFromDraft(lastDraft);
		pollBox.removeAllViews();
		pollList.clear();
		try {
			JSONArray pollArray = new JSONArray(lastDraft.getVoteString());
			for (int i = 0, len = pollArray.length(); i < len; i++) {
				String editStr = pollArray.getString(i);
				editStr = editStr.equals("ß") ? "" : editStr;
				MCPollEditBar pollBar = createPollBar(0, editStr);
				pollBox.addView(pollBar.getView());
				pollList.add(pollBar);
			}
			updatePollItemNum();
			updateInitPollItemView();
			
			// A restored list of ten or more hides the add box, matching addPollItemEvent.
			if (pollList.size() >= 10) {
				addBox.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			pollBox.removeAllViews();
			pollList.clear();
			for(int i = 0; i < INIT_POLL_NUM; i++) {
				MCPollEditBar pollBar = createPollBar(0, "");
				pollBar.hideDeleteBtn();
				pollBox.addView(pollBar.getView());
				pollList.add(pollBar);
			}
			updatePollItemNum();
		}
	}

	@Override
	protected TopicDraftModel saveOtherDataToDraft(TopicDraftModel topicDraft) {
		// Keeps one entry per editor, so the number and position of options survive the round trip
		// through the draft.
		topicDraft = super.saveOtherDataToDraft(topicDraft);
		List<String> pollStr = new ArrayList<String>();
		for (int i = 0; i < pollList.size(); i++) {
			String editContent = pollList.get(i).getEditContent();
			if (!StringUtil.isEmpty(editContent)) {
				pollStr.add(editContent);
			} else {
				// placeholder for an empty poll item, mapped back to "" on restore
				pollStr.add("ß");
			}
		}
		// Written as a JSON array, which restoreOtherViewFromDraft reads back with JSONArray.
		topicDraft.setVoteString(new JSONArray(pollStr).toString());
		
		return topicDraft;
	}
}
