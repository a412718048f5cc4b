/*
 * Shows only the first ad of its container as one picture that fills the view. A spinner sits
 * centred above the picture while it loads, and a tap opens the ad through AdViewHelper.
 */
package com.brasanix.ad.android.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.model.AdContainerModel;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.widget.delegate.AdViewDelegate;
import com.brasanix.ad.android.ui.widget.helper.AdViewHelper;
import com.brasanix.ad.android.utils.AdViewUtils;

/**
 * One ad picture filling the view, with a spinner while it loads.
 */
public class BigPicTypeView extends RelativeLayout implements AdViewDelegate {

	/**
	 * Stays null when the container was empty, and freeMemery then does nothing.
	 */
	private BasePicView picView;

	public BigPicTypeView(Context context) {
		super(context);
	}

	public void setAdContainerModel(AdContainerModel model, int adPosition) {
		if (model.getAdSet().isEmpty()) {
			return;
		}
		// Only the first ad the set yields is shown; any others are ignored.
		final AdModel ad = model.getAdSet().iterator().next();
		picView = AdViewUtils.createPicView(getContext(), ad);
		picView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdViewHelper.getInstance(getContext()).clickAd(getContext(), ad);
			}
		});
		addView(picView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		AdProgress progress = new AdProgress(getContext());
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lps.addRule(CENTER_IN_PARENT);
		// Added after the picture so RelativeLayout draws the spinner on top of it.
		addView(progress, lps);
		// The spinner is passed in so the picture view can control it during the load.
		picView.loadPic(ad.getPu(), progress);
	}

	@Override
	public void freeMemery() {
		if (picView != null) {
			picView.recyclePic();
		}
	}

}
