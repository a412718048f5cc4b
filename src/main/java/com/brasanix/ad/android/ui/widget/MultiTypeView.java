/*
 * Lays out every ad of its container as a picture in one horizontal row. Each picture opens its
 * own ad when tapped. freeMemery recycles the pictures when the view is taken down.
 */
package com.brasanix.ad.android.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.brasanix.ad.android.model.AdContainerModel;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.widget.delegate.AdViewDelegate;
import com.brasanix.ad.android.ui.widget.helper.AdViewHelper;
import com.brasanix.ad.android.utils.AdViewUtils;

/**
 * The banner: the container's ad pictures side by side.
 */
public class MultiTypeView extends LinearLayout implements AdViewDelegate {

	public MultiTypeView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setAdContainerModel(AdContainerModel model, int adPosition) {
		for (final AdModel ad : model.getAdSet()) {
			BasePicView picView = AdViewUtils.createPicView(getContext(), ad);
			picView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdViewHelper.getInstance(getContext()).clickAd(getContext(), ad);
				}
			});
			// Width 0 with weight 1 gives each picture an equal share, e.g. three ads take a third
			// each.
			addView(picView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			// No spinner is passed, so these pictures load without one.
			picView.loadPic(ad.getPu(), null);
		}
	}

	@Override
	public void freeMemery() {
		// Casts each child to BasePicView, which holds only because setAdContainerModel adds
		// nothing else.
		for (int i = 0; i < getChildCount(); i++) {
			((BasePicView) getChildAt(i)).recyclePic();
		}
	}

}
