/*
 * Process-wide holder for the host app's PlazaDelegate: the app sets it and the plaza screens
 * fetch it through getInstance to reach the user id and the click handling. Until setPlazaDelegate
 * runs, the delegate is null, so readers must check it.
 */
package com.brasanix.plaza.android.ui.activity.delegate;

import android.content.Context;

import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.service.model.SearchModel;

/**
 * Holds the app's callbacks for the plaza screens.
 */
public class PlazaConfig {

	private static PlazaConfig plazaConfig;

	private PlazaDelegate plazaDelegate;

	private PlazaConfig() {
	}

	/**
	 * synchronized so that two first calls at the same moment still make only one instance.
	 */
	public static synchronized PlazaConfig getInstance() {
		if (plazaConfig == null) {
			plazaConfig = new PlazaConfig();
		}
		return plazaConfig;
	}

	public PlazaDelegate getPlazaDelegate() {
		return plazaDelegate;
	}

	public void setPlazaDelegate(PlazaDelegate plazaDelegate) {
		this.plazaDelegate = plazaDelegate;
	}

	public interface PlazaDelegate {

		/**
		 * The logged-in user's id, or 0.
		 */
		long getUserId(Context context);

		void onAboutClick(Context context);

		void onAppItemClick(Context context, PlazaAppModel plazaAppModel);

		void onPersonalClick(Context context);

		/**
		 * True when the app handled the back key itself.
		 */
		boolean onPlazaBackPressed(Context context);

		void onSearchItemClick(Context context, SearchModel searchModel);

		void onSetClick(Context context);
	}

}
