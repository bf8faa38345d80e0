/*
 * Loads the prop catalogue (id, name, description, icon, effect number) into memory, trying the
 * in-memory list, then a local file named by QUrlData.PROPLIST, then the server. Each outcome is
 * reported through BaseData's loadEndFun. Once the file exists it is always read instead of the
 * server, so the first saved reply is what later loads parse. getIcon and getEffectNum then look
 * up entries by prop id.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.PinkMallInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PropListData extends BaseData {
	private static PropListData _instance = null;
	private ArrayList<PinkMallInfo> list;
	public static PropListData getInstance() {

		if (_instance == null)
			_instance = new PropListData();

		return _instance;

	}

	public PropListData() {
		super(QUrlData.PROPLIST);

	}

	public void getConfigData(Handler handler) {
		this.mHandler = handler;
		// If the list is already loaded, completion is reported only when a handler was given.
		// Otherwise nothing happens.
		if (list != null && list.size() > 0) {
			if (this.mHandler != null) {
				loadEndFun(1, QUrlData.PROPLIST, "");
			}
		} else {

			boolean bExFile = FileUtil.instance().existsFile(QUrlData.PROPLIST);
			if (bExFile) {
				String jsonStr = FileUtil.instance().readFile(QUrlData.PROPLIST);
				// The file is parsed synchronously, so loadEndFun runs before getConfigData
				// returns.
				parseData(jsonStr);
			} else {

				try {
					String strParams = QGame.getInstance().GetParams();
					String strUrl = QUrlData.mapURLs.get("GetPropInfo");
					VolleyRequest request = new VolleyRequest();
					request.addRequset(configHandler, strUrl, strParams, 1, "00620", true);

				} catch (Exception e) {
					e.printStackTrace();
					loadEndFun(1, QUrlData.PROPLIST, "");

				}
			}
		}

	}

	private Handler configHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String resultJson = b.getString("return");

			// A reply of "0" is reported with code 1 and leaves the list as it was, possibly null.
			if (resultJson.equals("0")) {
				loadEndFun(1, QUrlData.PROPLIST, "");
			} else {
				boolean bExFile = FileUtil.instance().existsFile(QUrlData.PROPLIST);
				// Only the first list reply is saved. An existing file is never overwritten.
				if (!bExFile && resultJson.trim().startsWith("["))
					FileUtil.instance().writeFile(QUrlData.PROPLIST, resultJson);

				parseData(resultJson);
			}
		}
	};

	void parseData(String json) {
		try {
			// An object reply reports success only when result is 0. Other result values report
			// nothing.
			if (json.indexOf("{") > -1 && (json.indexOf("[") < 0)) {
				JSONObject tableObj = new JSONObject(json);

				int result = QGame.getJsonInt(tableObj, "result");
				if (result == 0)
					loadEndFun(1, QUrlData.PROPLIST, "");

			} else if (json.indexOf("[") != -1) {
				// A new list is assigned rather than the old one cleared, so a list obtained
				// earlier from getList keeps its old contents.
				list = new ArrayList<PinkMallInfo>();
				JSONArray array = new JSONArray(json);
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonObj = (JSONObject) array.opt(i);
					PinkMallInfo info = new PinkMallInfo();
					info.propId = QGame.getJsonInt(jsonObj, "t_item_id");
					info.itemName = QGame.getJsonString(jsonObj, "t_item_name");
					info.itemDesc = QGame.getJsonString(jsonObj, "t_item_description");
					info.icon = QGame.getJsonInt(jsonObj, "t_item_android");
					info.effect_num = QGame.getJsonInt(jsonObj, "t_item_effect_num");
					list.add(info);
				}
				loadEndFun(1, QUrlData.PROPLIST, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure, code 0 is reported along with the raw text.
			loadEndFun(0, QUrlData.PROPLIST, json);
		}

	}
	
	
	public  ArrayList<PinkMallInfo> getList(){
		return list;
	}
	
	/**
	 * Returns the icon of the first entry whose propId matches, or 0 if the list is not loaded or
	 * has no match. getEffectNum follows the same rule for effect_num.
	 */
	public int getIcon(int id) {
		if (list != null) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				PinkMallInfo info = list.get(i);
				if (info.propId == id)
					return info.icon;
			}
		}
		return 0;
	}

	public int getEffectNum(int giftid) {
		if (list != null) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				PinkMallInfo info = list.get(i);
				if (info.propId == giftid)
					return info.effect_num;
			}
		}
		return 0;
	}
}
