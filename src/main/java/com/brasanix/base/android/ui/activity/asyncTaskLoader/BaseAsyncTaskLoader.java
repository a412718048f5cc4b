/*
 * Base for the app's loaders: onStartLoading always forces a new load, so each start reloads
 * instead of handing back an earlier result.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that loads as soon as its manager starts it.
 */
public abstract class BaseAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

	public BaseAsyncTaskLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
}
