/*
 * Fetches the plaza list with the context kept from construction and passes the raw reply to
 * PlazaServiceImplHelper.parsePlazaAppModelList, returning whatever that makes of it.
 */
package com.brasanix.plaza.android.service.impl;

import android.content.Context;

import com.brasanix.plaza.android.api.PlazaRestfulApiRequester;
import com.brasanix.plaza.android.service.PlazaService;
import com.brasanix.plaza.android.service.impl.helper.PlazaServiceImplHelper;
import com.brasanix.plaza.android.service.model.PlazaAppModel;

import java.util.List;

public class PlazaServiceImpl implements PlazaService {

	private Context context;

	public PlazaServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public List<PlazaAppModel> getPlazaAppList() {
		return PlazaServiceImplHelper.parsePlazaAppModelList(PlazaRestfulApiRequester.getPlazaAppList(context));
	}
}
