/*
 * initViews must be called after construction. If a private preferences flag shows the guide was
 * already dismissed, it hides the view and builds nothing. Otherwise it sets a colour and adds a
 * centred tip. The first tap hides the guide and saves the flag, so every later initViews hides it
 * at once.
 */
package com.brasanix.base.android.ui.widget.leadview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * The guide laid over the home screen the first time it opens; a tap puts it away for good.
 */
public class LeadView extends FrameLayout {

	private static final String PREFS = "mc_forum_lead";
	private static final String SHOWN = "shown";

	public LeadView(Context context) {
		super(context);
	}

	public void initViews() {
		final SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(SHOWN, false)) {
			setVisibility(View.GONE);
			return;
		}
		MCResource resource = MCResource.getInstance(getContext());
		setBackgroundColor(getResources().getColor(resource.getColorId("mc_forum_lead_bg_color")));
		TextView tip = new TextView(getContext());
		tip.setText(resource.getStringId("mc_forum_lead_tip"));
		tip.setTextColor(getResources().getColor(resource.getColorId("mc_forum_lead_text_color")));
		tip.setGravity(Gravity.CENTER);
		addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
				// commit writes the flag synchronously, and the flag outlives the process, so the
				// guide stays hidden until the app's data is cleared.
				prefs.edit().putBoolean(SHOWN, true).commit();
			}
		});
	}
}
