/*
 * Reads a VIP expiry reply and, when result is 1, appends each entry's vip_lev to QPlayer's
 * vipBoxList.
 */
package com.wellavio.texaspoker.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钻石到期信息 Handler
 */
public class VipExpireHandler extends Handler {
	
	private ArrayList<Integer> vipBoxList = new ArrayList<Integer>();
	
	
	
	public VipExpireHandler() {
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle rb = msg.getData();
		String res = rb.getString("return");
		try {
			JSONObject jsonObject = new JSONObject(res);
			
			int expire = QGame.getJsonInt(jsonObject, "result");
			if (expire == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("info");
				// Levels are appended without clearing the list first, so repeated replies add
				// repeated entries.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject subObj = jsonArray.getJSONObject(i);
					int lev = QGame.getJsonInt(subObj, "vip_lev");
					QPlayer.getInstance().vipBoxList.add(lev);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
