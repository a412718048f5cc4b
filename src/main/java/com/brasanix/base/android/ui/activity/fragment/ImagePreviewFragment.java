/*
 * One page of an image viewer. newInstance stores the image model in the arguments, and initData
 * reads it back. initViews shows a placeholder in a ScaleView and swaps in the bitmap once the
 * loader delivers it. initWidgetActions forwards taps to the host activity and tells it the page
 * is ready, so the host must implement ImageViewerFragmentSelectedListener, since both calls cast
 * it without a check.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.android.ui.widget.scaleview.ScaleView;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

/**
 * One full-screen image of the viewer; a tap on it goes to the viewer.
 */
public class ImagePreviewFragment extends BaseFragment {

	/**
	 * The viewer: told of taps, and that a page has been made.
	 */
	public interface ImageViewerFragmentSelectedListener {
		void onSingleTap();

		void onSelected();
	}

	private RichImageModel imageModel;
	private ScaleView imageView;

	public static ImagePreviewFragment newInstance(RichImageModel imageModel) {
		// Arguments are restored when the system re-creates the fragment, which fields set through
		// a constructor would not be.
		ImagePreviewFragment fragment = new ImagePreviewFragment();
		Bundle args = new Bundle();
		args.putSerializable("imageModel", imageModel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initData() {
		imageModel = getImageModel();
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageView = new ScaleView(activity);
		// The placeholder shows until the image arrives, and it stays if the loader hands back
		// null.
		imageView.setImageResource(mcResource.getDrawableId("mc_forum_x_img3"));
		// loaded as the URL is, so the save button finds the cached file by this URL
		asyncTaskLoaderImage.loadAsync(imageModel.getImageUrl(), new AsyncTaskLoaderImage.BitmapImageCallback() {
			public void onImageLoaded(Bitmap image, String imageUrl) {
				if (image != null) {
					imageView.setImageBitmap(image);
				}
			}
		});
		return imageView;
	}

	@Override
	protected void initWidgetActions() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImageViewerFragmentSelectedListener) activity).onSingleTap();
			}
		});
		((ImageViewerFragmentSelectedListener) activity).onSelected();
	}

	public View getImageView() {
		return imageView;
	}

	public String getImageUrl() {
		return getImageModel().getImageUrl();
	}

	/**
	 * Read from the arguments, so it is there before the page is made.
	 */
	public RichImageModel getImageModel() {
		// Reading the arguments on each call means this works before initData has run, and after
		// re-creation.
		return (RichImageModel) getArguments().getSerializable("imageModel");
	}
}
