/*
 * Previews a picked photo, lets the user rotate it, and uploads it. doSomethingAfterSelectedPhoto
 * decodes the bitmap and shows the preview box, with rotation buttons hidden when uploadType is 3.
 * Confirming starts UploadAsyncTask. For types other than 3 it first compresses the bitmap into
 * compressPath and uploads that file. On success it stores the server string in returnPath and
 * calls updateUIAfterUpload. On failure it toasts, clears the temp file and recycles the bitmap.
 * The bitmap field is shared by preview, rotation, upload and clearMemory.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.ImageUtil;

public abstract class BasePhotoPreviewFragment extends BasePhotoFragment {

    /**
     * Null until an upload succeeds. Then it holds the string the server returned.
     */
    protected String returnPath = null;
    protected PostsService postsService = null;

    private static final int rightDegrees = 90;
    private static final int leftDegrees = -90;
    protected Bitmap bitmap;

    private LinearLayout previewBox;
    private ImageView previewJPGImg;
    private ImageView previewGifImg;

    private ImageButton leftRotateBtn;
    private ImageButton rightRotateBtn;
    protected ImageButton closeBtn;
    private ImageButton sureBtn;

    private UploadAsyncTask uploadAsyncTask;

    /**
     * Recycles at most once, but leaves the field set. Later code therefore checks isRecycled
     * before drawing.
     */
    private void clearMemory() {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void doSomethingAfterSelectedPhoto() {
        bitmap = getPreviewBitmap(path);
        // A bitmap that cannot be decoded is reported as a failed selection.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                previewBox.setVisibility(View.VISIBLE);
                previewJPGImg.setVisibility(View.VISIBLE);
                previewJPGImg.setImageBitmap(bitmap);
                // For type 3 the photo is uploaded from its original path, so rotating it would
                // have no effect and the buttons are hidden.
                if (uploadType == 3) {
                    leftRotateBtn.setVisibility(View.GONE);
                    rightRotateBtn.setVisibility(View.GONE);
                } else {
                    leftRotateBtn.setVisibility(View.VISIBLE);
                    rightRotateBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            uploadFail();
        }
    }

    /**
     * Overridable hook for how the preview bitmap is decoded from the selected path.
     */
    protected Bitmap getPreviewBitmap(String path) {
        return ImageUtil.getBitmapFromMedia(activity, path);
    }

    /**
     * The compressed copy it returns replaces bitmap after a successful upload.
     */
    protected Bitmap getUploadedBitmap(Bitmap bitmap) {
        return ImageUtil.compressBitmap(bitmap,
                3, activity);
    }

    /**
     * Writes a compressed copy of the current, possibly rotated, bitmap to compressPath, which the
     * upload then reads.
     */
    protected void getUploadingBitmap(Bitmap bitmap) {
        ImageUtil.compressBitmap(compressPath, bitmap,
                100,
                3, activity);
    }

    @Override
    protected void initData() {
        super.initData();
        postsService = new PostsServiceImpl(activity);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Expects view to already hold the inflated layout. It only looks up widgets and returns
        // that same view.
        previewBox = (LinearLayout) view.findViewById(mcResource
                .getViewId("mc_forum_user_preview_box"));
        previewJPGImg = (ImageView) view.findViewById(mcResource
                .getViewId("mc_forum_user_preview_jpg_img"));
        previewGifImg = (ImageView) view.findViewById(mcResource
                .getViewId("mc_forum_user_preview_gif_img"));

        leftRotateBtn = (ImageButton) view.findViewById(mcResource
                .getViewId("mc_forum_rotate_left_btn"));

        rightRotateBtn = (ImageButton) view.findViewById(mcResource
                .getViewId("mc_forum_rotate_right_btn"));

        closeBtn = (ImageButton) view.findViewById(mcResource
                .getViewId("mc_forum_close_btn"));
        sureBtn = (ImageButton) view.findViewById(mcResource
                .getViewId("mc_forum_sure_btn"));
        return view;
    }

    @Override
    protected void initWidgetActions() {
        leftRotateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rotated result replaces bitmap. The preview updates only if that result
                // exists and is not recycled.
                bitmap = ImageUtil.rotateBitmap(bitmap, leftDegrees);
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        previewJPGImg.setImageBitmap(bitmap);
                    }
                }
            }
        });

        rightRotateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bitmap = ImageUtil.rotateBitmap(bitmap, rightDegrees);
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        previewJPGImg.setImageBitmap(bitmap);
                    }
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previewBox.setVisibility(View.GONE);
                // Closing hides the preview and deletes the temp file. The bitmap stays in memory.
                clearTempFile();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap creates and runs a new upload task.
                uploadAsyncTask = new UploadAsyncTask();
                uploadAsyncTask.execute();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    private class UploadAsyncTask extends AsyncTask<String, Void, Object> {
        @Override
        protected String doInBackground(String... url) {
            // Only for types other than 3 is path redirected to the compressed file, so those
            // uploads send the rotated, compressed image.
            if (uploadType != 3) {
                getUploadingBitmap(bitmap);
                path = compressPath;
            }
            if (uploadType == 2
                    || uploadType == 3) {
                return postsService.uploadImage(path, "forumLocal");
            } else {
                return postsService.uploadImage(path, "forumLocal");
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is closed first, whatever the outcome.
            hideProgressDialog();
            if (result != null) {
                if (result instanceof String) {
                    String resultStr = (String) result;
                    // A result starting with # is an error. The text after the first # is the
                    // error code, so "#12" yields code "12". A bare "#" leaves an empty code, and
                    // then nothing is shown or cleared.
                    if (resultStr.startsWith("#")) {
                        resultStr = resultStr.substring(resultStr.indexOf("#")+1, resultStr.length());
                        if(resultStr!=null && !resultStr.equals("")){
                            warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, resultStr));
                            clearTempFile();
                            clearMemory();
                        }
                    } else {
                        // The success toast appears only for types 2 and 3.
                        if (uploadType == 3
                                || uploadType == 2) {
                            warnMessageById("mc_forum_user_photo_upload_image_succ");
                        }
                        previewBox.setVisibility(View.GONE);
                        // The subclass hook sees the compressed bitmap and the new returnPath.
                        bitmap = getUploadedBitmap(bitmap);
                        returnPath = resultStr;
                        updateUIAfterUpload();
                    }
                }
            } else {
                // A null result counts as a failed upload. A non-null result that is not a String
                // only hides the preview.
                uploadFail();
            }
            previewBox.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            // Passing this task lets the back key in the dialog cancel the upload.
            showProgressDialog("mc_forum_warn_upload_img", this);
        }
    }

    /**
     * Called after a successful upload, once returnPath and bitmap are set.
     */
    protected abstract void updateUIAfterUpload();

    private void uploadFail() {
        warnMessageById("mc_forum_user_photo_select_error");
        clearTempFile();
        clearMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running upload when the fragment is destroyed.
        if (this.uploadAsyncTask != null) {
            this.uploadAsyncTask.cancel(true);
        }
    }
}
