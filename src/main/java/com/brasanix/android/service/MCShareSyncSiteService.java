/*
 * Declares the share operations on sites: reading the site list, sharing content, unbinding a site
 * and uploading a picture. Each method takes the account name and password the share service signs
 * in with.
 */
package com.brasanix.android.service;

import com.brasanix.android.model.MCShareSiteModel;

import java.util.List;

/**
 * The sites content can be shared to, and sharing to them.
 */
public interface MCShareSyncSiteService {

	boolean addOrUpdateSite(String loginName, String pwd, String pluginVer, String siteInfoVer);

	List<MCShareSiteModel> getAllSites(String loginName, String pwd, String pluginVer, String siteInfoVer);

	List<MCShareSiteModel> getAllSitesByNet(String loginName, String pwd, String pluginVer, String siteInfoVer);

	String shareInfo(long uId, String loginName, String pwd, String pluginVer, String siteInfoVer, String sList,
			String content);

	boolean unbindSite(long siteId, int uId, String loginName, String pwd);

	String uploadImage(long userId, String name, String pwd, String path);
}
