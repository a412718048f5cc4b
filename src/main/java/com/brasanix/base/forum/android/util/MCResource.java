/*
 * Keeps one instance per application context and turns resource names into ids with
 * Resources.getIdentifier in the app's own package, with one lookup per resource type.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks every resource of the app up by its name.
 */
public class MCResource {

	private static MCResource resource;
	private Context context;
	private Resources res;
	private String packageName;

	private MCResource(Context context) {
		this.context = context;
		this.res = context.getResources();
		this.packageName = context.getPackageName();
	}

	public static synchronized MCResource getInstance(Context context) {
		// Holding the application context keeps no screen alive; the check below rebuilds the
		// instance if a different one arrives.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (resource == null || resource.context != appContext) {
			resource = new MCResource(appContext);
		}
		return resource;
	}

	private int getId(String name, String type) {
		// Returns 0 when no resource has that name and type, e.g. after a typo in a layout name.
		return res.getIdentifier(name, type, packageName);
	}

	public int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	public int getStringId(String name) {
		return getId(name, "string");
	}

	public int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	public int getColorId(String name) {
		return getId(name, "color");
	}

	public int getAnimId(String name) {
		return getId(name, "anim");
	}

	public int getStyleId(String name) {
		return getId(name, "style");
	}

	public int getDimenId(String name) {
		return getId(name, "dimen");
	}

	public int getColor(String name) {
		// An unknown name gives id 0, which makes getColor and getString throw
		// Resources.NotFoundException instead of returning a default.
		return res.getColor(getColorId(name));
	}

	public String getString(String name) {
		return res.getString(getStringId(name));
	}
}
