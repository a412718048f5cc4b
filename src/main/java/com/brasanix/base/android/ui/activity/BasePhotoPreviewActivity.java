/*
 * Lets a user pick a photo from the camera or the gallery, preview and turn it, and upload it.
 * cameraPhotoListener or localPhotoListener opens the picker, and onActivityResult writes the
 * chosen photo to the temp file path. doSomethingAfterSelectedPhoto then decodes that file into
 * bitmap and opens the preview box, and the rotate buttons replace bitmap in place. The sure
 * button runs UploadAsyncTask, which writes bitmap to compressPath and uploads that file; a good
 * result sets uploadSucc and iconPath before updateUIAfterUpload runs. Every way out of the
 * preview deletes both temp files: closing, back, a failed decode or a finished upload.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.ImageUtil;

/**
 * A screen that takes a photo from the camera or the gallery, previews it for turning, and
 * uploads it. The subclass sets its layout, which holds the preview box, before calling
 * initViews, and shows the result in updateUIAfterUpload.
 */
public abstract class BasePhotoPreviewActivity extends BaseActivity {

	/**
	 * onActivityResult does not read the request code, so results from both pickers take the same
	 * path.
	 */
	private static final int CAMERA_REQUEST = 1;
	private static final int LOCAL_PHOTO_REQUEST = 2;

	/**
	 * What the photo is for; RegSuccActivity's 1 is an avatar.
	 */
	protected int uploadType;
	/**
	 * Temp file the picked photo is written to, while compressPath holds the copy that is
	 * uploaded; both are set once in initData and deleted by clearTempFile.
	 */
	protected String path;
	protected String compressPath;
	/**
	 * The server's path of the uploaded photo.
	 */
	protected String iconPath;
	/**
	 * Set only on a successful upload and never reset in this class.
	 */
	protected boolean uploadSucc;
	/**
	 * The photo being previewed; each turn replaces it, so the upload sends the turned image.
	 */
	protected Bitmap bitmap;
	protected PostsService postsService;

	private LinearLayout previewBox;
	private ImageView previewImg;
	private ImageButton leftRotateBtn;
	private ImageButton rightRotateBtn;
	private ImageButton closeBtn;
	private ImageButton sureBtn;

	private UploadAsyncTask uploadAsyncTask;

	protected abstract boolean exitCheckChanged();

	protected abstract void exitNoSaveEvent();

	protected abstract void exitSaveEvent();

	protected abstract void updateUIAfterUpload();

	@Override
	protected void initData() {
		postsService = new PostsServiceImpl(this);
		path = ImageUtil.getTempPath(this, "mc_forum_photo");
		compressPath = ImageUtil.getTempPath(this, "mc_forum_photo_compress");
	}

	@Override
	protected void initViews() {
		previewBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_user_preview_box"));
		previewImg = (ImageView) findViewById(resource.getViewId("mc_forum_user_preview_jpg_img"));
		leftRotateBtn = (ImageButton) findViewById(resource.getViewId("mc_forum_rotate_left_btn"));
		rightRotateBtn = (ImageButton) findViewById(resource.getViewId("mc_forum_rotate_right_btn"));
		closeBtn = (ImageButton) findViewById(resource.getViewId("mc_forum_close_btn"));
		sureBtn = (ImageButton) findViewById(resource.getViewId("mc_forum_sure_btn"));
	}

	@Override
	protected void initWidgetActions() {
		leftRotateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotate(-90);
			}
		});
		rightRotateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotate(90);
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing drops the picked photo: the box is hidden and both temp files are
				// deleted, so the next pick starts from scratch.
				previewBox.setVisibility(View.GONE);
				clearTempFile();
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap creates a new task, and the field keeps the latest one so onDestroy can
				// cancel it.
				uploadAsyncTask = new UploadAsyncTask();
				uploadAsyncTask.execute();
			}
		});
	}

	private void rotate(int degrees) {
		bitmap = ImageUtil.rotateBitmap(bitmap, degrees);
		previewImg.setImageBitmap(bitmap);
	}

	protected void cameraPhotoListener() {
		startActivityForResult(ImageUtil.getCameraIntent(), CAMERA_REQUEST);
	}

	protected void localPhotoListener() {
		startActivityForResult(ImageUtil.getLocalPhotoIntent(), LOCAL_PHOTO_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the screen as it was, with nothing written or shown.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Camera and gallery results are both saved into path, so the rest of the flow only reads
		// that file.
		if (ImageUtil.saveSelectedPhoto(this, data, path)) {
			doSomethingAfterSelectedPhoto();
		} else {
			warnMessageById("mc_forum_user_photo_select_error");
		}
	}

	protected void doSomethingAfterSelectedPhoto() {
		bitmap = ImageUtil.getBitmapFromMedia(this, path);
		// A file that can't be decoded is handled like a failed pick, and its temp files are
		// removed.
		if (bitmap == null) {
			warnMessageById("mc_forum_user_photo_select_error");
			clearTempFile();
			return;
		}
		previewImg.setImageBitmap(bitmap);
		previewBox.setVisibility(View.VISIBLE);
	}

	protected void clearTempFile() {
		ImageUtil.deleteFile(path);
		ImageUtil.deleteFile(compressPath);
	}

	/**
	 * Back first closes an open preview; true when the screen may close.
	 */
	protected boolean backEventClickListener() {
		// The preview counts as open when its box is visible, and closing it uses up this back
		// press.
		if (previewBox.getVisibility() == View.VISIBLE) {
			previewBox.setVisibility(View.GONE);
			clearTempFile();
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uploadAsyncTask != null) {
			// Passing true lets the background thread be interrupted; a cancelled AsyncTask does
			// not run onPostExecute.
			uploadAsyncTask.cancel(true);
		}
	}

	/**
	 * Sends the previewed, possibly turned, photo: "#" and an error code, the server's path, or
	 * null when the photo could not be written.
	 */
	class UploadAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("mc_forum_warn_upload_img", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			// The compressed file is uploaded, not bitmap itself; a failed write gives null, which
			// onPostExecute reports as a select error.
			if (!ImageUtil.compressBitmap(compressPath, bitmap, 100, 3, BasePhotoPreviewActivity.this)) {
				return null;
			}
			return postsService.uploadImage(compressPath, "forumLocal");
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			// The preview closes whatever the result, and clearTempFile at the end runs on every
			// branch.
			previewBox.setVisibility(View.GONE);
			if (result == null) {
				warnMessageById("mc_forum_user_photo_select_error");
			} else if (result.startsWith("#")) {
				// The text after the leading # is the error code; for example "#5" passes "5" to
				// convertErrorCode.
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePhotoPreviewActivity.this, result.substring(1)));
			} else {
				uploadSucc = true;
				iconPath = result;
				// bitmap is swapped for ImageUtil's compressed copy before updateUIAfterUpload,
				// which can read it.
				bitmap = ImageUtil.compressBitmap(bitmap, 3, BasePhotoPreviewActivity.this);
				updateUIAfterUpload();
			}
			clearTempFile();
		}
	}
}
