/*
 * Fetches the diamond shop sale types, each an ID plus names in three languages, from the
 * GetSaleType service on every getConfigData call, with no memory or file cache. configHandler
 * refills the list and then sends an empty Message to the caller's handler, which reads the result
 * through getList.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.SaleTypeInfo;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//钻石商城
public class DiamondShopData
{
	private static DiamondShopData _instance=null;
	public static DiamondShopData getInstance(){
		if(_instance==null)
			_instance=new DiamondShopData();
		return _instance;
	}
	
	private ArrayList<SaleTypeInfo> list;
	public DiamondShopData(){
		list=new ArrayList<SaleTypeInfo>();
	}
	
	public ArrayList<SaleTypeInfo> getList(){
		return list;
	}
	Handler mHandler;
	public void getConfigData(Handler handler) {
		mHandler=handler;
		String params = QGame.getInstance().GetParams();
		String url = QUrlData.mapURLs.get("GetSaleType");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(configHandler, url, params,
				1, "00208",true);		
	}
	
	
	private Handler configHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			try {
				// Text without "[" keeps the previous list. The empty Message goes out on success
				// and failure alike, so the caller cannot tell them apart; mHandler must be
				// non-null.
				if (result.indexOf("[") != -1) {
					// Cleared before parsing, so an error partway leaves only the items read
					// before it.
					list.clear();
					JSONArray jsonArray = new JSONArray(result);
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						SaleTypeInfo info = new SaleTypeInfo();
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						info.saleId = QGame.getJsonInt(jsonObject, "sell_id");
						info.saleName_cn = QGame.getJsonString(jsonObject, "sell_name_cn");
						info.saleName_tw = QGame.getJsonString(jsonObject, "sell_name_tw");
						info.saleName_en = QGame.getJsonString(jsonObject, "sell_name_en");
						list.add(info);
					}
				}
				mHandler.sendMessage(new Message());
			} catch (Exception e) {
				mHandler.sendMessage(new Message());
			}
		};
	};
}
