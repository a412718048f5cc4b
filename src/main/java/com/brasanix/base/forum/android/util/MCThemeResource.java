/*
 * A per-application-context singleton that resolves theme drawables and colours through
 * MCResource, always in the app's own resources.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Theme drawables and colours of the app, by name.
 */
public class MCThemeResource {

	private static MCThemeResource themeResource;
	private Context context;
	private MCResource resource;

	private MCThemeResource(Context context) {
		this.context = context;
		this.resource = MCResource.getInstance(context);
	}

	/**
	 * The theme package is the app itself, whatever name is passed.
	 */
	public static synchronized MCThemeResource getInstance(Context context, String packageName) {
		// Same rule as MCResource: a different application context replaces the held instance.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (themeResource == null || themeResource.context != appContext) {
			themeResource = new MCThemeResource(appContext);
		}
		return themeResource;
	}

	public int getDrawableId(String name) {
		return resource.getDrawableId(name);
	}

	public Drawable getDrawable(String name) {
		// An unknown name resolves to id 0, so getDrawable and getColor throw
		// Resources.NotFoundException for it.
		return context.getResources().getDrawable(resource.getDrawableId(name));
	}

	public int getColor(String name) {
		return context.getResources().getColor(resource.getColorId(name));
	}
}
