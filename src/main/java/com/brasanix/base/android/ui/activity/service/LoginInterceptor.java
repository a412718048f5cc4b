/*
 * All three interceptors return true at once when UserServiceImpl reports a login, and the caller
 * then goes on. Otherwise they return false, and the login screen opens either straight away or
 * after the user confirms a dialog. createLoginIntent asks ForumConfig for the login intent and
 * adds tag and goParam to it. createTargetIntent later rebuilds the destination from those two
 * values.
 */
package com.brasanix.base.android.ui.activity.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Lets a logged-in user go on; sends anyone else to the login screen, carrying the target class
 * (tag) and its extras (goParam) so that the user lands there after logging in.
 */
public class LoginInterceptor {

	public static boolean doInterceptor(Context context, Class<?> targetClass) {
		// With a null map, goParam travels as null, and createTargetIntent later adds no extras.
		return doInterceptor(context, targetClass, null);
	}

	public static boolean doInterceptor(Context context, Class<?> targetClass,
			HashMap<String, Serializable> map) {
		if (new UserServiceImpl(context).isLogin()) {
			return true;
		}
		context.startActivity(createLoginIntent(context, targetClass, map));
		return false;
	}

	/**
	 * Logged out, asks first whether to log in.
	 */
	public static boolean doInterceptorByDialog(final Context context, MCResource resource,
			final Class<?> targetClass, final HashMap<String, Serializable> map) {
		if (new UserServiceImpl(context).isLogin()) {
			return true;
		}
		// The dialog shows and the method returns false without waiting for an answer. Cancel only
		// closes the dialog, so the target never opens.
		new AlertDialog.Builder(context)
				.setTitle(resource.getStringId("mc_forum_dialog_tip"))
				.setMessage(resource.getStringId("mc_forum_login_warn"))
				.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), null)
				.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								context.startActivity(createLoginIntent(context, targetClass, map));
							}
						}).show();
		return false;
	}

	private static Intent createLoginIntent(Context context, Class<?> targetClass,
			HashMap<String, Serializable> map) {
		// The config builds this intent, so the login screen that opens depends on the ForumConfig
		// in use.
		Intent intent = MCForumHelper.getForumConfig().setLoginIntent(context);
		intent.putExtra("tag", targetClass);
		intent.putExtra("goParam", map);
		return intent;
	}

	/**
	 * The intent that lands a user who has just logged in on the target, with every map entry as
	 * an extra.
	 */
	public static Intent createTargetIntent(Context context, Class<?> targetClass,
			HashMap<String, Serializable> map) {
		Intent intent = new Intent(context, targetClass);
		// With a null map, the intent holds only the target class.
		if (map != null) {
			for (String key : map.keySet()) {
				intent.putExtra(key, map.get(key));
			}
		}
		return intent;
	}
}
