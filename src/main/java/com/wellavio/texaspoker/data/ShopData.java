/*
 * Loads the shop catalog from the server and answers lookups on it by item id, or by platform and
 * type. getConfigData clears the current list and sends a request. shopConfigHandler then builds a
 * new list, skipping items above the payment limit, sets the type flags and the ticket price, and
 * either refreshes the TV mall dialog or calls reset. Until the reply arrives, lookups see an
 * empty or null list and fall back to null, 0 or an empty result. One shared instance is reached
 * through getInstance.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.dialog.tv.TvMallDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.ShopInfo;
import com.wellavio.texaspoker.info.imp.CompLevel;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopData {
	private static ShopData _instance;
	Handler mHandler;
	List<ShopInfo> shopList;
	/**
	 * Set to 1 when a loaded item of type 1 (or 2) has acttype 1; the handler never sets them back
	 * to 0.
	 */
	public int type1s = 0;
	public int type2s = 0;

	public static ShopData getInstance() {
		if (_instance == null)
			_instance = new ShopData();
		return _instance;
	}

	public void getConfigData(Handler handler) {
		mHandler = handler;
		// The old entries are dropped at once, so lookups made between the request and its reply
		// find nothing.
		if (shopList != null && shopList.size() > 0) {
			shopList.clear();
		}
		Log.v("loading", "getConfigData");
		String params = QGame.getInstance().GetParams();
		// Platform 12 is used unless the app runs on TV with pay type 2; in that case the store id
		// for the "wocheng" key is used instead.
		int platform = 12;
		if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2) {
			platform = QGame.getInstance().getStoreId("wocheng");
		}
		String url = QConfig.getInstance().mUrlPrefix+"/json/"+QUrlData.mapTableURLs.get(QUrlData.SHOP)+"/platform/"+platform + "?" + Math.random();
		VolleyRequest request = new VolleyRequest();
		request.addRequset(shopConfigHandler, url, params, 1,"00610", true);
	}

	private Handler shopConfigHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			try {
				// A fresh list is assigned before parsing, so a failed parse leaves only the items
				// read before the error.
				shopList = new ArrayList<ShopInfo>();
				JSONArray jsonArray = new JSONArray(result);
				float uLimit = (float) QConfig.getInstance().mPaymentLimit;
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject json = (JSONObject) jsonArray.opt(i);
					ShopInfo shopInfo = new ShopInfo();
					shopInfo.cost = (float) json.getDouble("cost");
					// Items costing more than mPaymentLimit are skipped before any other field is
					// read, so they never reach the list or the type flags.
					if(shopInfo.cost > uLimit){
						continue;
					}
					shopInfo.id =  json.getInt("id");
					shopInfo.platform = json.getInt("platform"); 
					shopInfo.iconId = json.getInt("icon");
					shopInfo.iconRes = ResData.getInstance().getResName(shopInfo.iconId); // tupian
					shopInfo.type = json.getInt("type");
					shopInfo.num = json.getInt("num");
					shopInfo.moneyType = json.getInt("currency_type");
					shopInfo.actType = json.getInt("acttype");
					shopInfo.fire = json.getInt("hot");
					shopInfo.best = json.getInt("best");
					shopInfo.discount = json.getInt("discount");
					shopInfo.firstBuy = json.getInt("firstbuy");
					shopInfo.currency = json.getString("currency");
					shopInfo.bonus = QGame.getJsonInt(json, "bonus");
					shopInfo.title_cn = QGame.getJsonString(json, "ch_title");
					shopInfo.setLevel(shopInfo.num);
					if(shopInfo.type == 1 && shopInfo.actType == 1){
						type1s = 1;
					}else if(shopInfo.type == 2 && shopInfo.actType == 1){
						type2s = 1;
					} 
					shopList.add(shopInfo);
					// A type 3 item also sets the ticket payment id and price in TicketData; if
					// there are several, the last one read wins.
					if(shopInfo.type == 3){
						TicketData data = TicketData.getInstance();
						data.paymentId = shopInfo.id;
						data.ticketPrice = shopInfo.cost;
					}
				}
				Log.v("loading", "getConfigData return data");
				// On TV, the open mall dialog, if any, redraws itself; elsewhere reset is called.
				if(QConfig.getInstance().mTv) {
					TvMallDialog dialog = (TvMallDialog)FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_MALL);
					if(dialog != null) {
						dialog.updateUI();
					}
				}else reset();
			} catch (Exception e) {
				Log.e("loading", "getConfigData parse failed", e);
				reset();
			}
		}
	};

	/**
	 * Null until the first reply has been handled.
	 */
	public List<ShopInfo> getShopList() {
		return shopList;
	}

	public ShopInfo getItemInfo(int id) {
		if (shopList != null) {
			for (int i = 0; i < shopList.size(); i++) {
				ShopInfo info = shopList.get(i);
				if (info.id == id) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Returns a new list of the items matching both platform and type, sorted by level from
	 * highest to lowest; levels 3, 1, 5 come out as 5, 3, 1. If nothing is loaded, the result is
	 * an empty list.
	 */
	public List<ShopInfo> getShopList(int platform, int type) {
		List<ShopInfo> sList = new ArrayList<ShopInfo>();
		if (shopList != null) {
			for (int i = 0; i < shopList.size(); i++) {
				ShopInfo info = shopList.get(i);
				if (info.type == type && info.platform == platform) {
					sList.add(info);
				}
			}

			Comparator comp = new SortComparator();
			Collections.sort(sList, comp);
		}
		return sList;
	}

	/**
	 * getType, getNum, getCost and getBouns each return the field of the first item with this id,
	 * or 0 when the id is absent or nothing is loaded.
	 */
	public int getType(int oriderId) {
		if (shopList != null) {
			for (int i = 0; i < shopList.size(); i++) {
				ShopInfo info = shopList.get(i);
				if (info.id == oriderId) {
					return info.type;
				}
			}
		}
		return 0;
	}
	public int getNum(int oriderId) {
		if (shopList != null) {
			for (int i = 0; i < shopList.size(); i++) {
				ShopInfo info = shopList.get(i);
				if (info.id == oriderId) {
					return info.num;
				}
			}
		}
		return 0;
	}

	public float getCost(int oriderId) {
		if (shopList != null) {
			for (int i = 0; i < shopList.size(); i++) {
				ShopInfo info = shopList.get(i);
				if (info.id == oriderId) {
					return info.cost;
				}
			}
		}
		return 0;
	}

	public int getBouns(int oriderId) {
		if (shopList != null) {
			for (int i = 0; i < shopList.size(); i++) {
				ShopInfo info = shopList.get(i);
				if (info.id == oriderId) {
					return info.bonus;
				}
			}
		}
		return 0;
	}

	/**
	 * The items must implement CompLevel for the cast to succeed; subtracting the first level from
	 * the second puts higher levels first.
	 */
	class SortComparator implements Comparator {

		public int compare(Object arg0, Object arg1) {
			CompLevel a = (CompLevel) arg0;
			CompLevel b = (CompLevel) arg1;
			return b.getLevel() - a.getLevel();

		}
	}

	/**
	 * Acts only when a MALL window is registered with WindowsManager.
	 */
	void reset() {
		WindowsManager manager = WindowsManager.getInstance();
		if (manager.containWindow(WindowsManager.WinType.MALL)) {
			manager.getWindow(WindowsManager.WinType.MALL);
		}
	}
}
