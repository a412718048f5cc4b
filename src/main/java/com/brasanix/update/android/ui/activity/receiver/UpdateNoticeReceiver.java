/*
 * Reacts to an update broadcast by showing a dialog with the updateContent text. Choosing download
 * opens updateUrl in a viewing activity, and cancel just closes the dialog. The titles come from
 * string resources looked up by name through MCResource.
 */
package com.brasanix.update.android.ui.activity.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Tells of a newer version of the app and opens its download link.
 */
public class UpdateNoticeReceiver extends BroadcastReceiver {

	public static final String UPDATE_CONTENT = "updateContent";
	public static final String UPDATE_URL = "updateUrl";

	@Override
	public void onReceive(final Context context, Intent intent) {
		MCResource resource = MCResource.getInstance(context);
		final String url = intent.getStringExtra(UPDATE_URL);
		new AlertDialog.Builder(context)
				.setTitle(resource.getStringId("mc_forum_update_title"))
				.setMessage(intent.getStringExtra(UPDATE_CONTENT))
				.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), null)
				.setPositiveButton(resource.getStringId("mc_forum_update_download"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The receiver's context is not an activity, so the new-task flag
								// is needed to start an activity from it.
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							}
						}).show();
	}
}
