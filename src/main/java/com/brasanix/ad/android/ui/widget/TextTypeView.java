/*
 * Lays out every ad's text in one horizontal row, each cell opening its ad when tapped. It holds
 * no pictures, so it has no freeMemery.
 */
package com.brasanix.ad.android.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.ad.android.model.AdContainerModel;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.widget.helper.AdViewHelper;
import com.brasanix.ad.android.utils.AdViewUtils;

/**
 * The container's ad texts side by side.
 */
public class TextTypeView extends LinearLayout {

	public TextTypeView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setAdContainerModel(AdContainerModel model, int adPosition) {
		for (final AdModel ad : model.getAdSet()) {
			TextView textView = AdViewUtils.createAdText(getContext());
			textView.setText(ad.getTx());
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdViewHelper.getInstance(getContext()).clickAd(getContext(), ad);
				}
			});
			// Width 0 and weight 1 split the row evenly among the ads.
			addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

}
