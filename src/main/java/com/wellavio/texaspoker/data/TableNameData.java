/*
 * Fetches the mapping from config table keys to their file names and fills QUrlData.mapTableURLs,
 * which the data classes read to build their download URLs. loadResConfig skips the request when
 * the map already has entries. Otherwise it requests the "GetTableName" URL, and dataHandler
 * copies one field per key from the first element of the returned array. Either way the outcome
 * goes to the caller's Handler through loadEndFun, as a Message whose Bundle carries result,
 * configName and info.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableNameData {
	private static TableNameData instance = null;
	public static TableNameData getInstance(){
		if(instance == null){
			instance = new TableNameData();
		}
		return instance;
	}
	
	/**
	 * Handler from the latest loadResConfig call; loadEndFun sends to it and does nothing while it
	 * is null.
	 */
	Handler mHandler = null;
	public void loadResConfig(Handler mHandler){
		this.mHandler = mHandler;
		// Any entry in the map counts as loaded, so this method never refreshes a map that is only
		// partly filled.
		if(QUrlData.mapTableURLs != null && QUrlData.mapTableURLs.size() > 0){
			if(mHandler != null){
				loadEndFun(1, QUrlData.TABLE_NAME, "");
            }
		}else{
			String params = QGame.getInstance().GetParams();
	    	// The random suffix makes each request URL unique, so a cached response is not reused.
	    	String url = QUrlData.mapURLs.get("GetTableName") + "/table_name_type/2"+ "?" + Math.random();
	    	VolleyRequest volReq = new VolleyRequest();
	    	volReq.addRequset(dataHandler, url, params, 1, "00002", true);
		}
	}
	
	Handler dataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle mdata = msg.getData();
			String strValue = mdata.getString("return");
			try {
				JSONArray ja = new JSONArray(strValue);
				// Only the first object in the array is read; an empty array or a first element
				// that is not an object throws and is reported as failure.
				JSONObject order = ja.getJSONObject(0);
				// Each value is stored under the same key it is read from. If an exception is
				// thrown partway through, the keys already put stay in the map while failure is
				// reported.
				QUrlData.mapTableURLs.put(QUrlData.RES, QGame.getJsonString(order, QUrlData.RES));
				QUrlData.mapTableURLs.put(QUrlData.RES_URL, QGame.getJsonString(order, QUrlData.RES_URL));
				QUrlData.mapTableURLs.put(QUrlData.ACTIVITY, QGame.getJsonString(order, QUrlData.ACTIVITY));
				QUrlData.mapTableURLs.put(QUrlData.NOTICE, QGame.getJsonString(order, QUrlData.NOTICE));
				QUrlData.mapTableURLs.put(QUrlData.CRAD, QGame.getJsonString(order, QUrlData.CRAD));
				QUrlData.mapTableURLs.put(QUrlData.COST, QGame.getJsonString(order, QUrlData.COST));
				QUrlData.mapTableURLs.put(QUrlData.DEALER, QGame.getJsonString(order, QUrlData.DEALER));
				QUrlData.mapTableURLs.put(QUrlData.GIFT, QGame.getJsonString(order, QUrlData.GIFT));
				QUrlData.mapTableURLs.put(QUrlData.GIFTNUM, QGame.getJsonString(order, QUrlData.GIFTNUM));
				QUrlData.mapTableURLs.put(QUrlData.LIMIT, QGame.getJsonString(order, QUrlData.LIMIT));
				QUrlData.mapTableURLs.put(QUrlData.SHOP, QGame.getJsonString(order, QUrlData.SHOP));
				QUrlData.mapTableURLs.put(QUrlData.SIGNIN, QGame.getJsonString(order, QUrlData.SIGNIN));
				
				QUrlData.mapTableURLs.put(QUrlData.TIP, QGame.getJsonString(order, QUrlData.TIP));
				
				
				QUrlData.mapTableURLs.put(QUrlData.ACTIVITYLIST, QGame.getJsonString(order, QUrlData.ACTIVITYLIST));
				QUrlData.mapTableURLs.put(QUrlData.LEVELREWARD, QGame.getJsonString(order, QUrlData.LEVELREWARD));
				QUrlData.mapTableURLs.put(QUrlData.ENTRANCE_FEE, QGame.getJsonString(order, QUrlData.ENTRANCE_FEE));
				QUrlData.mapTableURLs.put(QUrlData.LEVELBACK, QGame.getJsonString(order, QUrlData.LEVELBACK));
				QUrlData.mapTableURLs.put(QUrlData.LEVELSIGNIN, QGame.getJsonString(order, QUrlData.LEVELSIGNIN));
				QUrlData.mapTableURLs.put(QUrlData.VIP, QGame.getJsonString(order, QUrlData.VIP));
                QUrlData.mapTableURLs.put(QUrlData.GAMETYPE, QGame.getJsonString(order, QUrlData.GAMETYPE));
                
				loadEndFun(1, QUrlData.TABLE_NAME, "");
			} catch (Exception e) {
				loadEndFun(0, QUrlData.TABLE_NAME, strValue);
			}
		}
	};
	
	/**
	 * result is 1 on success and 0 on failure; on failure this class passes the raw response text
	 * as info.
	 */
	public void loadEndFun(int result, String configName, String info){
    	if(mHandler != null){
    		Message msg = new Message();
			Bundle mdata = new Bundle();
			mdata.putInt("result", result);
			mdata.putString("configName", configName);
			mdata.putString("info", info);
			msg.setData(mdata);
			mHandler.sendMessage(msg);
    	}
    }
}
