/*
 * A single process-wide instance holds both listeners. The opening screen registers an
 * ImageViewerListener with setListener, and the viewer gets it back with getListener to report the
 * selected page. Because the holder is static, a listener stays in place until another one, or
 * null, replaces it.
 */
package com.brasanix.base.android.ui.activity.helper;

import com.brasanix.forum.android.model.RichImageModel;

import java.util.List;

/**
 * Links the full-screen image viewer with the screen that opened it: the opener may hear of page
 * changes, and the viewer of a new image list.
 */
public class MCImageViewerHelper {

	public interface ImageViewerListener {
		void onViewerPageSelect(int position);
	}

	public interface ImageViewerSizeListener {
		void onViewerSizeListener(List<RichImageModel> imageUrlList);
	}

	private static MCImageViewerHelper helper = new MCImageViewerHelper();
	private ImageViewerListener listener;
	private ImageViewerSizeListener sizeListener;

	public static MCImageViewerHelper getInstance() {
		return helper;
	}

	public ImageViewerListener getListener() {
		return listener;
	}

	public void setListener(ImageViewerListener listener) {
		this.listener = listener;
	}

	public void setOnViewSizeListener(ImageViewerSizeListener sizeListener) {
		this.sizeListener = sizeListener;
	}
}
