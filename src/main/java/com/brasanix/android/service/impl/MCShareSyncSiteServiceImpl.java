/*
 * Fetches the user's share-sync site list from the server, parses the JSON into MCShareSiteModel
 * objects and keeps a local copy. getAllSitesByNet is the core path: it calls the restful
 * requester, parses the reply, stores the raw JSON in the local database on success, then rewrites
 * bind states against the site ids saved in shared preferences. getAllSites and addOrUpdateSite
 * both go through it. The other methods each pass one request's JSON reply to a helper and return
 * what it yields.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.MCShareSyncSiteRestfulApiRequester;
import com.brasanix.android.db.MCShareDBUtil;
import com.brasanix.android.db.McShareSharedPreferencesDB;
import com.brasanix.android.model.MCShareSiteModel;
import com.brasanix.android.service.MCShareSyncSiteService;
import com.brasanix.android.service.impl.helper.MCShareBaseJsonHelper;
import com.brasanix.android.service.impl.helper.MCShareSyncSiteServiceHelper;

import java.util.ArrayList;
import java.util.List;

public class MCShareSyncSiteServiceImpl implements MCShareSyncSiteService {

    private Context context;

    public MCShareSyncSiteServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Always returns true and discards the list. The work is a side effect of getAllSitesByNet,
     * which writes the fetched JSON to the local database only when parsing yields at least one
     * site.
     */
    public boolean addOrUpdateSite(String loginName, String pwd,
            String pluginVer, String siteInfoVer) {
        getAllSitesByNet(loginName, pwd, pluginVer, siteInfoVer);
        return true;
    }

    /**
     * Returns the network list. If that list is null, empty or only the error model, it returns
     * the cached JSON parsed the same way instead.
     */
    public List<MCShareSiteModel> getAllSites(String loginName, String pwd,
            String pluginVer, String siteInfoVer) {
        List<MCShareSiteModel> siteList = getAllSitesByNet(loginName, pwd,
                pluginVer, siteInfoVer);
        // getAllSitesByNet never returns null or an empty list; on failure it returns one error
        // model. So the test that decides is whether the first element carries an rsReason.
        if (siteList == null || siteList.size() <= 0 || siteList.get(0).getRsReason() != null) {
            // fall back to the locally cached site list
            String siteJson;
            try {
                siteJson = MCShareDBUtil.getNewInstance(context)
                        .getLocalSite();
            } catch (Exception e) {
                e.printStackTrace();
                siteJson = null;
            }
            if (siteJson != null && !siteJson.trim().equals("")) {
                siteList = MCShareSyncSiteServiceHelper
                        .formSiteModels(siteJson);
            } else {
                // With no usable cache the network is asked a second time, and that result is
                // returned as is, which may again be the single error model.
                siteList = getAllSitesByNet(loginName, pwd, pluginVer,
                        siteInfoVer);
            }
        }
        return siteList;
    }

    public List<MCShareSiteModel> getAllSitesByNet(String loginName,
            String pwd, String pluginVer, String siteInfoVer) {
        String jsonStr = MCShareSyncSiteRestfulApiRequester.getAllSites(
                loginName, pwd, pluginVer, siteInfoVer, context);

        List<MCShareSiteModel> siteList = MCShareSyncSiteServiceHelper
                .formSiteModels(jsonStr);

        // A parse failure or an empty answer becomes a one-element list. Its only model carries
        // the result text from formJsonRS, which callers detect through getRsReason.
        if (siteList == null || siteList.isEmpty()) {
            siteList = new ArrayList<MCShareSiteModel>();

            String rs = MCShareBaseJsonHelper.formJsonRS(jsonStr);
            MCShareSiteModel error = new MCShareSiteModel();
            error.setRsReason(rs);

            siteList.add(error);

        } else {
            // The raw JSON is stored under the first site's user id with the plugin and site-info
            // versions. getAllSites reads this copy back when the network fails.
            MCShareDBUtil.getNewInstance(context).addOrUpdateSite(
                    siteList.get(0).getUserId(), pluginVer, siteInfoVer, jsonStr);

            String selectedSite = McShareSharedPreferencesDB.getInstance(
                    context).getSelectedSiteIds();
            if (!selectedSite.equals("")) {
                // split drops trailing empty strings, so a stored value of "," gives an empty
                // array, which the length check skips. Each remaining entry must parse as an
                // integer, or Integer.parseInt throws here.
                String[] selectedSiteIds = selectedSite.split(",");
                if (selectedSiteIds.length > 0) {

                    for (int i = 0; i < siteList.size(); i++) {

                        // Only sites the server marks as bound (1) are rechecked: they stay 1 if
                        // their id is among the selected ids and end at 2 otherwise. For selected
                        // ids "3,7", site 7 is set to 2 at j=0, then back to 1 at j=1 before the
                        // break, while site 5 ends at 2.
                        if (siteList.get(i).getBindState() == 1) {
                            for (int j = 0; j < selectedSiteIds.length; j++) {
                                if (siteList.get(i).getSiteId() == Integer
                                        .parseInt(selectedSiteIds[j])) {
                                    siteList.get(i).setBindState(1);
                                    break;
                                } else {
                                    siteList.get(i).setBindState(2);
                                }
                            }
                        }
                    }
                }
            }
        }
        return siteList;
    }

    public String shareInfo(long uId, String loginName, String pwd,
            String pluginVer, String siteInfoVer, String sList, String content) {
        String jsonStr = MCShareSyncSiteRestfulApiRequester.shareInfo(uId,
                loginName, pwd, pluginVer, siteInfoVer, sList, content, context);

        return MCShareBaseJsonHelper.formJsonRS(jsonStr);

    }

    public boolean unbindSite(long siteId, int uId, String loginName,
            String pwd) {
        String jsonstr = MCShareSyncSiteRestfulApiRequester.unbindSite(siteId,
                uId, loginName, pwd, context);

        return MCShareSyncSiteServiceHelper.isUnbindSucc(jsonstr);
    }

    public String uploadImage(long userId, String name, String pwd, String path) {
        String jsonStr = MCShareSyncSiteRestfulApiRequester.uploadShareImage(
                userId, name, pwd, path, context);
        return MCShareSyncSiteServiceHelper.formUploadImageJson(jsonStr);
    }

}
