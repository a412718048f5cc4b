/*
 * Inflates the menu layout and wires two entries. Each entry closes the dialog and starts its
 * publishing screen, either the topic screen or the poll screen.
 */
package com.brasanix.base.android.ui.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brasanix.base.android.ui.activity.PublishPollTopicActivity;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.forum.android.util.MCResource;

/**
 * The publish menu toggled by the nav bar's publish button (anchorView): publish a topic or a poll.
 */
public class MCPublishMenuDialog extends Dialog {

	public MCPublishMenuDialog(Context context, int theme, View anchorView) {
		super(context, theme);
		MCResource resource = MCResource.getInstance(context);
		setContentView(resource.getLayoutId("mc_forum_publish_menu_dialog"));
		open(resource.getViewId("mc_forum_publish_text"), PublishTopicActivity.class);
		open(resource.getViewId("mc_forum_publish_vote_text"), PublishPollTopicActivity.class);
	}

	private void open(int viewId, final Class<?> screen) {
		findViewById(viewId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, so it is gone when the user comes back from the
				// new screen. If an id is missing from this dialog's layout, findViewById returns
				// null and setting the listener throws.
				dismiss();
				getContext().startActivity(new Intent(getContext(), screen));
			}
		});
	}

}
