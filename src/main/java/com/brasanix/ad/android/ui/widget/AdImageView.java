/*
 * Shows an ad picture fetched in the background. loadPic shows the optional progress, asks the
 * shared image loader for the bitmap, and in the callback posts to the handler inherited from
 * BasePicView, which hides the progress and sets the bitmap. recyclePic clears the image.
 */
package com.brasanix.ad.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

public class AdImageView extends BasePicView {

    private String TAG = "AdImageView";
    
    public AdImageView(Context context) {
        super(context);
    }

    @Override
    protected void loadPic(final String picPath, final AdProgress progress) {
    	// A null or empty path does nothing, so the progress is never shown.
    	if (picPath != null && !"".equals(picPath)) {
    		if (progress != null) {
    			progress.show();
    		}
    		AsyncTaskLoaderImage.getInstance(getContext(), TAG).loadAsync(picPath, new AsyncTaskLoaderImage.BitmapImageCallback() {

				@Override
				public void onImageLoaded(final Bitmap bitmap, String imageUrl) {
					// Posting runs the view updates on the thread that created the handler,
					// whatever thread the loader calls back on.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if (progress != null) {
								progress.hide();
							}
							// A null or recycled bitmap is skipped, but the progress is still
							// hidden above.
							if (bitmap != null && !bitmap.isRecycled()) {
								AdImageView.this.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
        }
    }

    @Override
    protected void recyclePic() {
        setImageBitmap(null);
    }

}
