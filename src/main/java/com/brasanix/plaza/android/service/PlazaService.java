/*
 * Contract for fetching the plaza's module list, which PlazaServiceImpl fills from the server.
 */
package com.brasanix.plaza.android.service;

import com.brasanix.plaza.android.service.model.PlazaAppModel;

import java.util.List;

public interface PlazaService {

	/**
	 * The plaza's items; null when the server refused.
	 */
	List<PlazaAppModel> getPlazaAppList();
}
