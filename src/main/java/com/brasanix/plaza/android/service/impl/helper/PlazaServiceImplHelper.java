/*
 * Parses the plaza app list response into PlazaAppModel items, using the "rs" status to choose
 * between failure, no update and a full list. The "ut" value and the status ride on the first
 * item, or on an extra marker item flagged as empty.
 */
package com.brasanix.plaza.android.service.impl.helper;

import com.brasanix.ad.android.constant.AdConstant;
import com.brasanix.forum.android.constant.BaseRestfulApiConstant;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.plaza.android.api.constant.PlazaApiConstant;
import com.brasanix.plaza.android.service.model.PlazaAppModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlazaServiceImplHelper implements BaseRestfulApiConstant,AdConstant,PlazaApiConstant{
	
	private static String TAG = "PlazaServiceImplHelper";
	
	public static List<PlazaAppModel> parsePlazaAppModelList(String jsonStr) {
		List<PlazaAppModel> plazaAppModelList = new ArrayList<PlazaAppModel>();		
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			// rs 为返回状态 0 为错误，1为正确，2为无更新
			int rsValue = jobj.optInt("rs");			
			// A missing "rs" also reads as 0 here, so it returns null just like an explicit error.
			if(rsValue==0){
				plazaAppModelList = null;
			}else if (rsValue == 2) {
				PlazaAppModel plazaAppModel = new PlazaAppModel();
				plazaAppModel.setRs(rsValue);
				plazaAppModelList.add(plazaAppModel);
				return plazaAppModelList;
			} else {
				// Any rs other than 0 and 2 lands here. A missing "sdList" throws below, and the
				// method then returns null.
				long ut = jobj.optLong("ut");
				JSONArray modelList = jobj.optJSONArray("sdList");
				for (int i = 0; i < modelList.length(); i++) {				
					JSONObject modelObj = modelList.getJSONObject(i);
					PlazaAppModel plazaAppModel = new PlazaAppModel();
					plazaAppModel.setModelName(modelObj.optString("mn"));
					plazaAppModel.setModelDrawable(modelObj.optString("mpic"));
					plazaAppModel.setModelId(modelObj.optLong("mid"));
					plazaAppModel.setModelAction(modelObj.optInt("act"));					
					plazaAppModelList.add(plazaAppModel);
				}
				// The marker is appended after real items too when ut is 0: rs=1 and ut=0 with
				// three entries yields four items, the last with empty=true.
				if (!plazaAppModelList.isEmpty() && ut!=0) {
					plazaAppModelList.get(0).setUt(ut);
					plazaAppModelList.get(0).setRs(rsValue);							
				}else {
					PlazaAppModel plazaAppModel = new PlazaAppModel();
					plazaAppModel.setRs(1);
					plazaAppModel.setUt(ut);
					plazaAppModel.setEmpty(true);
					plazaAppModelList.add(plazaAppModel);
				}	
			}	
			
		} catch (Exception e) {
			MCLogUtil.e(TAG, e.toString());
			plazaAppModelList = null;
		}
		return plazaAppModelList;
	}
}
