package com.brasanix.base.android.ui.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The publish menu toggled by the nav bar's publish button (anchorView); empty for now.
 */
public class MCPublishMenuDialog extends Dialog {

	public MCPublishMenuDialog(Context context, int theme, View anchorView) {
		super(context, theme);
	}

}
