/*
 * Fetches a player's personal info from the server and shows it in the information window. getData
 * builds the request and stores whether the rename window should follow; the response Handler
 * fills the shared PlayerInfo, then opens the windows.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.PlayerInfo;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONObject;

public class PlayerData {
	private static PlayerData _instance;
	boolean isOpen;

	public static PlayerData getInstance() {
		if (_instance == null) {
			_instance = new PlayerData();
		}
		return _instance;
	}

	public PlayerData() {
	}

	/**
	 * Parses the bundle's return string as JSON into PlayerInfo; any parse or window error is only
	 * printed, and the windows stay closed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("return");
			PlayerInfo info = PlayerInfo.getInstance();
			try {
				JSONObject jsonObj = new JSONObject(result);
				info.LoadInfo(jsonObj);
				info.maxWinRound = QGame.getJsonInt(jsonObj, "maxWinrRound");

				// The info window opens only when not already present, so repeated replies do not
				// stack it.
				if (!WindowsManager.getInstance().containWindow(
						WindowsManager.WinType.INFOMATION)) {
					WindowsManager.getInstance().openWindow(
							WindowsManager.WinType.INFOMATION, info.accountId);
				}

				// isOpen comes from the most recent getData call.
				if (isOpen) {
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.CHANGENAME);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	Handler mHandler;
	
	/**
	 * Does nothing unless player info is enabled in QConfig.
	 */
	public void getData(int _uid, int gtype, Object... _ready) {
		if(QConfig.getInstance().mPlayerInfo){
			if(_ready.length > 0){
				// Only text equal to true, ignoring case, sets isOpen.
				isOpen = Boolean.parseBoolean(_ready[0].toString());
			}else {
				isOpen = false;
			}
			
			int type = gtype;
			// Game type 4 is passed through; every other value is sent as 1.
			if(gtype == 4){
				type = 4;
			}else {
				type = 1;
			}
			
			String params = "uid=" + _uid + "&gametype="+type;
			params = QGame.getInstance().ConcatParams(params);

			String url = QUrlData.mapURLs.get("GetPersonalInfo");
			VolleyRequest volley = new VolleyRequest();
			volley.addRequset(handler, url, params, 1, "00601", true);
		}
	}
}
