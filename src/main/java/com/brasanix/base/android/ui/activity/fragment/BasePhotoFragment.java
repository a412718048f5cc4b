/*
 * Lets a fragment take a photo from the camera or the gallery and have it saved as a file.
 * initData fixes two temporary file paths. The listener methods start the pickers, and
 * onActivityResult saves the chosen photo to path and then calls the subclass hook, or warns if
 * saving fails. clearTempFile deletes both files once the subclass is done with them.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;

import com.brasanix.forum.android.util.ImageUtil;

/**
 * A fragment that takes a photo from the camera or the gallery into path, then hands it to
 * doSomethingAfterSelectedPhoto; the fragment twin of BasePhotoPreviewActivity's picking.
 */
public abstract class BasePhotoFragment extends BaseFragment {

	/**
	 * onActivityResult does not compare requestCode, so camera and gallery results go through the
	 * same saving step.
	 */
	private static final int CAMERA_REQUEST = 1;
	private static final int LOCAL_PHOTO_REQUEST = 2;

	protected String path;
	protected String compressPath;
	/**
	 * What the photo is for; 3 uploads the original file without turning it.
	 */
	protected int uploadType;

	protected abstract void doSomethingAfterSelectedPhoto();

	@Override
	protected void initData() {
		path = ImageUtil.getTempPath(activity, "mc_forum_photo");
		compressPath = ImageUtil.getTempPath(activity, "mc_forum_photo_compress");
	}

	protected void cameraPhotoListener() {
		startActivityForResult(ImageUtil.getCameraIntent(), CAMERA_REQUEST);
	}

	protected void localPhotoListener() {
		startActivityForResult(ImageUtil.getLocalPhotoIntent(), LOCAL_PHOTO_REQUEST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns here silently and leaves the file at path as it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// The hook runs only when the photo was actually written to path.
		if (ImageUtil.saveSelectedPhoto(activity, data, path)) {
			doSomethingAfterSelectedPhoto();
		} else {
			warnMessageById("mc_forum_user_photo_select_error");
		}
	}

	protected void clearTempFile() {
		ImageUtil.deleteFile(path);
		ImageUtil.deleteFile(compressPath);
	}
}
