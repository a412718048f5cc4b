/*
 * Edits the login user's own profile. onCreate starts LoadAsyncTask, which fetches the user info,
 * fills the nickname, signature and gender fields, and loads the avatar at 100x100. The photo
 * buttons go to the base class's camera and gallery handlers; after an upload, updateUIAfterUpload
 * shows bitmap, and uploadSucc stops a late avatar download from overwriting it. The save button
 * runs UpdateAsyncTask, which sends the field values plus the uploaded icon path and closes the
 * screen on success.
 */
package com.brasanix.base.android.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

/**
 * The login user's own profile: nickname, gender, signature and avatar, loaded from the server and
 * saved back to it.
 */
public class UserMyInfoActivity extends BasePhotoPreviewActivity implements View.OnClickListener {

	private UserService userService;
	private ImageView headImg;
	private EditText nicknameEdit;
	private EditText signatureEdit;
	private RadioButton maleBtn;
	private RadioButton femaleBtn;
	private LoadAsyncTask loadAsyncTask;
	private UpdateAsyncTask updateAsyncTask;

	@Override
	protected void initData() {
		super.initData();
		uploadType = 1;
		userService = new UserServiceImpl(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_my_info_activity"));
		super.initViews();
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(resource
				.getStringId("mc_forum_user_info"));
		headImg = (ImageView) findViewById(resource.getViewId("mc_forum_head_img"));
		nicknameEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_nickname_edit"));
		signatureEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_signature_edit"));
		maleBtn = (RadioButton) findViewById(resource.getViewId("mc_forum_gender_male_btn"));
		femaleBtn = (RadioButton) findViewById(resource.getViewId("mc_forum_gender_female_btn"));
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		for (String id : new String[] { "mc_forum_back_btn", "mc_forum_user_take_photo_btn",
				"mc_forum_user_local_photo_btn", "mc_forum_user_save_info_submit_btn" }) {
			findViewById(resource.getViewId(id)).setOnClickListener(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started after super.onCreate has run, once for each created screen.
		loadAsyncTask = new LoadAsyncTask();
		loadAsyncTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadAsyncTask != null) {
			loadAsyncTask.cancel(true);
		}
		if (updateAsyncTask != null) {
			updateAsyncTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == resource.getViewId("mc_forum_back_btn")) {
			// The screen closes only when backEventClickListener returns true.
			if (backEventClickListener()) {
				finish();
			}
		} else if (id == resource.getViewId("mc_forum_user_take_photo_btn")) {
			cameraPhotoListener();
		} else if (id == resource.getViewId("mc_forum_user_local_photo_btn")) {
			localPhotoListener();
		} else {
			// Only the save button reaches this branch, since it is the one id left among those
			// registered above.
			updateAsyncTask = new UpdateAsyncTask();
			// Each tap makes a new task; the field keeps only the latest one for onDestroy.
			updateAsyncTask.execute();
		}
	}

	@Override
	protected boolean exitCheckChanged() {
		return false;
	}

	@Override
	protected void exitNoSaveEvent() {
	}

	@Override
	protected void exitSaveEvent() {
	}

	@Override
	protected void updateUIAfterUpload() {
		headImg.setImageBitmap(bitmap);
	}

	/**
	 * Loads the profile behind a progress dialog; cancelling the dialog closes the screen.
	 */
	public class LoadAsyncTask extends AsyncTask<Void, Void, UserInfoModel> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_forum_warn_load", this);
		}

		@Override
		protected UserInfoModel doInBackground(Void... params) {
			return userService.getUserInfo(userService.getLoginUserId());
		}

		@Override
		protected void onPostExecute(UserInfoModel user) {
			hideProgressDialog();
			// Errors arrive as an error code on the model; in that case the fields stay empty.
			if (!StringUtil.isEmpty(user.getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(UserMyInfoActivity.this, user.getErrorCode()));
				return;
			}
			nicknameEdit.setText(user.getNickname());
			signatureEdit.setText(user.getSignature());
			(user.getGender() == 1 ? maleBtn : femaleBtn).setChecked(true);
			asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(user.getIcon(), "100x100"),
					new AsyncTaskLoaderImage.BitmapImageCallback() {
						@Override
						public void onImageLoaded(Bitmap image, String url) {
							// Once an upload has succeeded, the avatar downloaded from the server
							// no longer replaces the new image.
							if (image != null && !uploadSucc) {
								headImg.setImageBitmap(image);
							}
						}
					});
		}
	}

	/**
	 * Saves the profile; an avatar is sent only when a new one was uploaded.
	 */
	private class UpdateAsyncTask extends AsyncTask<Void, Void, String> {

		/**
		 * These initialisers run when onClick builds the task on the main thread, so they capture
		 * the field values at the moment of the tap, before doInBackground runs.
		 */
		private String nickname = nicknameEdit.getText().toString();
		private String signature = signatureEdit.getText().toString();
		/**
		 * When male is not ticked, 0 is sent, even if neither button is ticked.
		 */
		private int gender = maleBtn.isChecked() ? 1 : 0;

		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_forum_warn_update", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			// An empty string is sent for the icon when no new avatar was uploaded; -1 is passed
			// as it stands.
			return userService.updateUser(nickname, uploadSucc ? iconPath : "", gender, signature, -1);
		}

		@Override
		protected void onPostExecute(String errorCode) {
			hideProgressDialog();
			// A null code means the profile was saved, and the screen then closes.
			if (errorCode != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(UserMyInfoActivity.this, errorCode));
				return;
			}
			warnMessageById("mc_forum_user_update_succ");
			finish();
		}
	}
}
