/*
 * Loads the player's shop catalogue and backpack props from the server through VolleyRequest,
 * turns the JSON replies into PinkMallInfo lists, and tells a caller-supplied Handler when each
 * reply has been handled. One lazily created instance holds both lists, the pending handlers and
 * the current requestType. That state is shared, so a second backpack request sent before the
 * first reply arrives replaces the handler and type that the first reply is routed by. The
 * activity-room check, item counts and expiry lookups all read propList as the last backpack reply
 * left it.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.ActivityConfigInfo;
import com.wellavio.texaspoker.info.PinkMallInfo;
import com.wellavio.texaspoker.info.RewardInfo;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropData {
	private static PropData pinkdata;
	private ArrayList<PinkMallInfo> shopList = new ArrayList<PinkMallInfo>();
	private ArrayList<PinkMallInfo> propList = new ArrayList<PinkMallInfo>();
	/**
	 * Cleared when a shop or backpack request is sent and set back to true by the reply handler.
	 * CleanProp and UseProp do not touch it.
	 */
	public boolean isRequest = true;
	/**
	 * Set by getPropData or getPropGiftData. propHandler reads it to decide whether to parse the
	 * gift fields, and reset reads it to choose who is notified.
	 */
	public RequestType requestType;
	/**
	 * Stored by UseProp so that usePropHandler can branch on the kind of prop once the server
	 * replies.
	 */
	private int propType;
	private String propId;

	/**
	 * @return pinkdata
	 */
	public static PropData getInstance() {
		if (pinkdata == null)
			pinkdata = new PropData();

		return pinkdata;
	}

	/**
	 * mShopDataHandler receives shop results. mPropDataHandler receives MYPROP and WARNPROP
	 * backpack results. mHandler receives PROPGIFT results.
	 */
	Handler mShopDataHandler, mPropDataHandler, mHandler;

	/**
	 * Posts plat=2 and the sell id to the diamond-store URL. shopHandler fills shopList from the
	 * reply, and the caller reads it through getShopList after its handler fires.
	 */
	public void getShopData(Handler handler, int id) {
		isRequest = false;
		mShopDataHandler = handler;

		String strParams = QGame.getInstance().ConcatParams("plat=2&sell_id=" + id);

		String strUrl = QUrlData.mapURLs.get("GetDiamondStore");
		VolleyRequest request = new VolleyRequest();
		request.addRequset(shopHandler, strUrl, strParams, 1, "00207", true);
	}

	private Handler shopHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			isRequest = true;

			String resultJson = b.getString("return");
			// The list is cleared before parsing, so a failed or empty reply leaves shopList empty
			// rather than stale.
			shopList.clear();
			// && binds tighter than ||, so this branch is taken for the literal "0" or for text
			// with neither a brace nor a bracket. The caller is still notified, with an empty
			// list.
			if (resultJson.equals("0") || resultJson.indexOf("{") < 0 && resultJson.indexOf("[") < 0) {
				if (mShopDataHandler != null) {
					Message mess = new Message();

					mShopDataHandler.sendMessage(mess);
				}
			} else {

				try {
					// For example, {"result":0} takes this branch, and a reply of 0 notifies the
					// caller. Any other result value sends nothing. Text containing a "[" anywhere
					// goes to the array branch instead.
					if (resultJson.indexOf("{") > -1 && (resultJson.indexOf("[") < 0)) {
						JSONObject tableObj = new JSONObject(resultJson);

						int result = QGame.getJsonInt(tableObj, "result");
						if (result == 0 && mShopDataHandler != null) {
							Message mess = new Message();
							mShopDataHandler.sendMessage(mess);

						}
					} else if (resultJson.indexOf("[") != -1) {
						JSONArray array = new JSONArray(resultJson);
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject tableObj = (JSONObject) array.opt(i);

							PinkMallInfo pinkmallinfo = new PinkMallInfo();
							pinkmallinfo.id = QGame.getJsonInt(tableObj, "p_id");
							pinkmallinfo.propId = QGame.getJsonInt(tableObj, "p_prop_id");
							pinkmallinfo.currencyType = QGame.getJsonInt(tableObj, "p_currency_type");
							pinkmallinfo.label = QGame.getJsonString(tableObj, "p_label");
							pinkmallinfo.labelEffect = QGame.getJsonInt(tableObj, "p_label_effect");
							pinkmallinfo.price = QGame.getJsonInt(tableObj, "p_price");
							pinkmallinfo.stock = QGame.getJsonInt(tableObj, "p_stock");
							pinkmallinfo.startTime = QGame.getJsonString(tableObj, "t_item_start_date");
							pinkmallinfo.endTime = QGame.getJsonString(tableObj, "t_item_end_date");
							pinkmallinfo.icon = QGame.getJsonInt(tableObj, "t_item_android");
							pinkmallinfo.deadline = QGame.getJsonString(tableObj, "t_content");
							pinkmallinfo.deadlineTime = QGame.getJsonInt(tableObj, "t_content_time");
							pinkmallinfo.limit = QGame.getJsonInt(tableObj, "p_plimit");
							pinkmallinfo.itemMaxNum = QGame.getJsonInt(tableObj, "t_item_max_num");
							pinkmallinfo.itemProlist = QGame.getJsonString(tableObj, "t_item_prolist");
							pinkmallinfo.startTime = QGame.getJsonString(tableObj, "t_item_start_date");
							pinkmallinfo.endTime = QGame.getJsonString(tableObj, "t_item_end_date");
							pinkmallinfo.timeselect = QGame.getJsonInt(tableObj, "t_item_timeselect");
							pinkmallinfo.isSell= QGame.getJsonInt(tableObj, "p_issell");
							pinkmallinfo.itemName = QGame.getJsonString(tableObj, "t_item_name");
							pinkmallinfo.itemDesc = QGame.getJsonString(tableObj, "t_item_description");
							shopList.add(pinkmallinfo);
						}
						// An empty Message is sent. The parsed items are read from shopList, not
						// from the message.
						Message mess = new Message();

						if(mShopDataHandler!=null)
						mShopDataHandler.sendMessage(mess);

					}
				
				} catch (JSONException e) {
					// The caller is notified on a parse error as well, and shopList keeps any
					// items added before the failing element.
					e.printStackTrace();

					if(mShopDataHandler!=null)
					mShopDataHandler.sendMessage(new Message());
				}
			}

		}
	};

	/**
	 * Requests the whole backpack for the current account. The reply goes to propHandler, which
	 * fills propList and calls reset to notify according to requestType.
	 */
	public void getPropData(Handler handler, RequestType requestType) {
		mPropDataHandler = handler;
		this.requestType = requestType;
		isRequest = false;
		int uid = QPlayer.getInstance().accountId;

		String strParams = QGame.getInstance().ConcatParams("uid=" + uid);

		String strUrl = QUrlData.mapURLs.get("GetPlayerBackpack");
		VolleyRequest request = new VolleyRequest();
		request.addRequset(propHandler, strUrl, strParams, 1, "00624", true);
	}
	
	
	
	/**
	 * Uses the same backpack URL with type=7 and the same propHandler. The reply therefore
	 * replaces propList, and it is routed to mHandler because requestType is PROPGIFT.
	 */
	public void getPropGiftData(Handler handler) {
		mHandler = handler;
		this.requestType = RequestType.PROPGIFT;
		isRequest = false;
		int uid = QPlayer.getInstance().accountId;

		String strParams = QGame.getInstance().ConcatParams("uid=" + uid+"&type=7");

		String strUrl = QUrlData.mapURLs.get("GetPlayerBackpack");
		VolleyRequest request = new VolleyRequest();
		request.addRequset(propHandler, strUrl, strParams, 1, "00624", true);
	}

	public static enum RequestType {
		ACTIVITYROOM, MYPROP, WARNPROP,PROPGIFT
	}

	private Handler propHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isRequest = true;
			Bundle b = msg.getData();
			String resultJson = b.getString("return");

			// Uses the same reply classification as shopHandler. Every path calls reset except an
			// object reply whose result is not 0, which notifies no one.
			propList.clear();
			if (resultJson.equals("0") || resultJson.indexOf("{") < 0 && resultJson.indexOf("[") < 0) {
				reset();
			} else {

				try {
					if (resultJson.indexOf("{") > -1 && (resultJson.indexOf("[") < 0)) {
						JSONObject tableObj = new JSONObject(resultJson);
						int result = QGame.getJsonInt(tableObj, "result");

						if (result == 0) {
							reset();
						}

					} else if (resultJson.indexOf("[") != -1) {
						JSONArray array = new JSONArray(resultJson);
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject tableObj = (JSONObject) array.opt(i);

							PinkMallInfo pinkmallinfo = new PinkMallInfo();
							pinkmallinfo.id = QGame.getJsonInt(tableObj, "back_id");
							pinkmallinfo.propId = QGame.getJsonInt(tableObj, "back_prop_id");
							pinkmallinfo.activityId = QGame.getJsonInt(tableObj, "back_activity_id");
							pinkmallinfo.createTime = QGame.getJsonString(tableObj, "back_createtime");
							pinkmallinfo.finishTime = QGame.getJsonString(tableObj, "back_finshtime");
							pinkmallinfo.nowTime = QGame.getJsonString(tableObj, "nowtime");
							pinkmallinfo.deadline = QGame.getJsonString(tableObj, "t_content");
							pinkmallinfo.deadlineTime = QGame.getJsonInt(tableObj, "t_content_time");
							pinkmallinfo.contentDay = QGame.getJsonString(tableObj, "t_content_day");
							// A t_use value of 1 maps to true, and any other value maps to false.
							pinkmallinfo.isUse = QGame.getJsonInt(tableObj, "t_use") == 1 ? true : false;
							pinkmallinfo.icon = QGame.getJsonInt(tableObj, "t_item_android");
							pinkmallinfo.propType = QGame.getJsonInt(tableObj, "t_item_type");
							pinkmallinfo.itemName=QGame.getJsonString(tableObj,"t_item_name");
							pinkmallinfo.timeselect=QGame.getJsonInt(tableObj,"t_item_timeselect");
							pinkmallinfo.itemDesc=QGame.getJsonString(tableObj,"t_item_description");

							// 道具赠送
							if (requestType == RequestType.PROPGIFT) {
								pinkmallinfo.propGiftId = QGame.getJsonInt(tableObj, "t_item_gift_id");
								pinkmallinfo.giftEffect = QGame.getJsonInt(tableObj, "t_item_effect_num");
								pinkmallinfo.giftNum = QGame.getJsonInt(tableObj, "back_num");
								// A back_is_read value of 0 (not yet read) turns on the indicator
								// point.
								pinkmallinfo.isShowPoint = QGame.getJsonInt(tableObj, "back_is_read")==0?true:false;
							}

							propList.add(pinkmallinfo);
						}
						reset();
					}

				} catch (JSONException e) {
					e.printStackTrace();

					reset();
				}
			}
		}

	};

	/**
	 * Routes completion by requestType. MYPROP sends what=1 and WARNPROP sends what=2 to
	 * mPropDataHandler. ACTIVITYROOM opens the activity window unless it is already open. PROPGIFT
	 * notifies mHandler. A null requestType does nothing.
	 */
	void reset() {
		if (requestType == RequestType.MYPROP) {
			if (mPropDataHandler != null) {
				Message mess = new Message();
				mess.what = 1;
				mPropDataHandler.sendMessage(mess);
			}

		} else if (requestType == RequestType.ACTIVITYROOM) {
			if (!WindowsManager.getInstance().containWindow(WindowsManager.WinType.ACTIVITY))
				WindowsManager.getInstance().openWindow(WindowsManager.WinType.ACTIVITY);
		}else if(requestType== RequestType.PROPGIFT){
			
			mHandler.sendMessage(new Message());
		}else if(requestType == RequestType.WARNPROP){
			if (mPropDataHandler != null) {
				Message mess = new Message();
				mess.what = 2;
				mPropDataHandler.sendMessage(mess);
		
			}

		}
	}

	private Handler cleanPropHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String resultJson = b.getString("return");

		}
	};

	/**
	 *
	 *@param activityId id of the activity whose bound props are removed
	 */
	public void CleanProp(int activityId) {
		int uid = QPlayer.getInstance().accountId;
		String strParams = QGame.getInstance().ConcatParams("uid=" + uid + "&activity_id=" + activityId);

		String strUrl = QUrlData.mapURLs.get("CleanBindProp");
		VolleyRequest request = new VolleyRequest();
		request.addRequset(cleanPropHandler, strUrl, strParams, 1, "00623", false);
	}

	/**
	 *
	 *@param backId backpack item id
	 *@param activityId activity id
	 */
	public void UseProp(String backId, int activityId, int propType) {
		// backId is also kept in propId. The other arguments go straight into the request
		// parameters.
		this.propType = propType;
		this.propId = backId;
		int uid = QPlayer.getInstance().accountId;
		String strParams = QGame.getInstance().ConcatParams(
				"uid=" + uid + "&back_id=" + backId + "&plat=2&activity_id=" + activityId);

		String strUrl = QUrlData.mapURLs.get("UseProp");
		VolleyRequest request = new VolleyRequest();
		request.addRequset(usePropHandler, strUrl, strParams, 1, "00622", false);
	}

	/**
	 * Parses the reward array returned after a prop is used. Replies without a "[" are ignored.
	 */
	private Handler usePropHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String resultJson = b.getString("return");

			try {
				if (resultJson.indexOf("[") != -1) {
					JSONArray array = new JSONArray(resultJson);
					int len = array.length();

					int result = 0;
					ArrayList<RewardInfo> listReward = new ArrayList<RewardInfo>();
					for (int i = 0; i < len; i++) {
						JSONObject tableObj = (JSONObject) array.opt(i);
						RewardInfo reward = new RewardInfo();
						reward.iconId = QGame.getJsonInt(tableObj, "icon");
						reward.num = QGame.getJsonInt(tableObj, "num");
						// Each element overwrites result, so only the last element's value reaches
						// the check below.
						result = QGame.getJsonInt(tableObj, "result");

						boolean add = true;
						for (int j = 0; j < listReward.size(); j++) {
							RewardInfo temp = listReward.get(j);
							// Icon ids 1 and 2 are pooled into one entry, and so are 3 and 4. For
							// example, [{icon:1,num:100},{icon:2,num:50},{icon:3,num:1}] becomes
							// two entries: (icon 1, 150) and (icon 3, 1). The merged entry keeps
							// the icon id seen first.
							if ((temp.iconId == 1 || temp.iconId == 2) && (reward.iconId == 1 || reward.iconId == 2)) {
								listReward.get(j).num += reward.num;
								add = false;
								break;
							} else if ((temp.iconId == 3 || temp.iconId == 4)
									&& (reward.iconId == 3 || reward.iconId == 4)) {
								listReward.get(j).num += reward.num;
								add = false;
								break;
							}
						}
						if (add)
							listReward.add(reward);

					}
					if (result == 1) {
						switch (propType) {
						default:
							break;
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public ArrayList<Integer> getConditionArr() {
		return conditionArr;
	}

	/**
	 * Receives the backpack item ids that satisfied conditions. It is cleared only when a check
	 * fails, so a successful check appends to whatever earlier successful checks left.
	 */
	ArrayList<Integer> conditionArr = new ArrayList<Integer>();

	/**
	 * Checks whether the player meets every condition of the activity room;
	 * matching backpack item ids are collected in conditionArr.
	 * 
	 * @param info
	 *            activity configuration
	 * @return true when all conditions are met
	 */
	public boolean CheckjoinActivityRoom(ActivityConfigInfo info) {
		// Each met condition increments count, and the room can be joined only when count reaches
		// the number of conditions.
		ArrayList<ActivityConfigInfo.ConditionInfo> listInfo = info.getCondition();
		boolean result = false;
		int propLen = propList.size();
		int count = 0;
		int len = 0;
		if (listInfo != null) {
			len = listInfo.size();

			for (int i = 0; i < len; i++) {
				ActivityConfigInfo.ConditionInfo conditionInfo = listInfo.get(i);
				// Prop id 5 is compared with the player's money and prop id 6 with pinkMoney.
				// Every other id needs a matching backpack item.
				if (conditionInfo.propId == 5) {
					if (QPlayer.getInstance().money >= conditionInfo.num) {
						count++;
					}
				} else if (conditionInfo.propId == 6) {
					if (QPlayer.getInstance().pinkMoney >= conditionInfo.num) {
						count++;
					}
				} else {

					for (int j = 0; j < propLen; j++) {
						PinkMallInfo pinkInfo = propList.get(j);
						// An item must be unbound (activityId 0) or bound to this activity to
						// count. However, getPropNum counts every item with that prop id,
						// regardless of binding. For example, if a condition needs 2 of prop 12
						// and the backpack holds one unbound item and one item bound to another
						// activity, the condition passes.
						if (pinkInfo.activityId == 0 || pinkInfo.activityId == info.id) {
							if (conditionInfo.propId == pinkInfo.propId) {
								if (conditionInfo.num <= getPropNum(conditionInfo.propId)) {
									count++;
									conditionArr.add(pinkInfo.id);
									// The break records only the first qualifying item per
									// condition, so a condition needing 2 still adds a single id.
									break;
								}

							}
						}

					}
				}
			}
		}

		// A null or empty condition list gives len 0 and count 0, so the result is true and no ids
		// are added.
		if (count < len) {

			conditionArr.clear();

		} else {
			result = true;
		}
		return result;
	}
	/**
	 * Counts the backpack items with the given prop id.
	 * @param propId prop id
	 * @return number of items
	 */
	public int getPropNum(int propId) {
		int num = 0;
		int len = propList.size();
		for (int i = 0; i < len; i++) {
			PinkMallInfo info = propList.get(i);
			if (info.propId == propId) {
				num++;
			}
		}
		return num;
	}

	public ArrayList<PinkMallInfo> getShopList() {
		return shopList;
	}

	public ArrayList<PinkMallInfo> getPropList() {
		return propList;
	}
	
	
	
	/**
	 * Returns giftEffect from the first backpack item with this prop id, or 0 if there is none.
	 * The value is filled only when propList came from a gift request.
	 */
	public int  getPropGiftNum(int propId){
		int num=0;
		for(int i=0;i<propList.size();i++){
			PinkMallInfo info=propList.get(i);
			if(info.propId==propId){
				num=info.giftEffect;
				break;
			}
		}
		return num;
	}
	// up to 4 timed props that expire within an hour
	public  ArrayList<PinkMallInfo> getWillExpireProp(){
		ArrayList<PinkMallInfo> newList=new ArrayList<PinkMallInfo>();
		int len=propList.size();
		int maxNum=0;
		for(int i=0;i<len;i++){
			PinkMallInfo info=propList.get(i);
			// The check uses a strict less-than, so deadlineTime 3599 qualifies and 3600 does not.
			// Untimed items, where timeselect is 0, are skipped.
			if(info.deadlineTime<3600 && info.timeselect!=0){
				newList.add(info);
				maxNum++;
			}
			// The count is checked after each item, so the loop stops at four matches and the
			// result keeps propList order.
			if(maxNum==4)
				break;
		}
		return newList;
	}

}
