/*
 * Pages through gifts that friends have sent the current player, and claims them.
 * GetFriendGiftList posts the account id and paging offset. friendGiftDataHandler reads the
 * remaining time and remaining claim count from the reply, moves the offset on for any non-empty
 * page, and appends only gifts whose take flag is 0 to giftList. TakeFriendGift posts one gift
 * index. On result 1, takeFriendGiftHandler replaces takeCount and reports the reward through
 * QGame.DeltaEvent and QTracking. Paging uses FriendBaseData's static pageIndex, which the other
 * friend data classes share.
 */
package com.wellavio.texaspoker.data.friend;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.FriendGiftInfo;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendGiftData extends FriendBaseData{
	
	private static FriendGiftData instance;
	
	private ArrayList<FriendGiftInfo> giftList = new ArrayList<FriendGiftInfo>();

	/**
	 * seconds comes from remaintime. takeCount comes from remainnum, raised to 0 if negative, and
	 * is later replaced by a claim reply's remain.
	 */
	public int seconds;
	public int takeCount;
	public int requestType;
	
	public static FriendGiftData getInstance(){
		if(instance==null)
			instance = new FriendGiftData();
		return instance;
	}
	
	private void resetGift(){
	}
	
	/**
	 * Unlike the friend list, this sends no login token and applies no userType check; the LOADING
	 * state is the only guard.
	 */
	public void GetFriendGiftList(int requestType){

		if(state == LOADING)return;

		// pageIndex 0 restarts the list: earlier gifts are dropped and the offset goes back to 0.
		if(pageIndex == 0){
			giftList.clear();
			startNum = 0;
		}
		
		state = LOADING;
		
		this.requestType  =  requestType;
		
		int accountId = QPlayer.getInstance().accountId;
		String param = QGame.getInstance().ConcatParams("uid="+accountId+"&startnum="+startNum+"&pagenum="+pageNum);
		String url = QUrlData.mapURLs.get("GetFriendGiftList");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(friendGiftDataHandler, url, param,Request.Method.POST, "00633", false);
	}

	public void TakeFriendGift(int index){
		String param = QGame.getInstance().ConcatParams("index="+index+"&uid="+QPlayer.getInstance().accountId);
		String url = QUrlData.mapURLs.get("TakeFriendGift");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(takeFriendGiftHandler, url, param, Request.Method.POST, "00635", false);
	}

	private	Handler friendGiftDataHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			
			// The lock is released first, so the error and end paths below also allow a new
			// request.
			state = LOAD_COMPLETE;
			
			Log.v("friendGiftDataHandler",result);
			
			// A bare "0", or text with no '[' or '{', counts as the end of the gift list.
			if(result.equals("0") || (result.indexOf("[")==-1 && result.indexOf("{")==-1)){
				isEnd = true;
				resetGift();
				return;
			}
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				int ret = QGame.getJsonInt(jsonObject, "result");
				if(ret!=1){
					isEnd = true;
					resetGift();
					return;
				}
				
				seconds = QGame.getJsonInt(jsonObject, "remaintime");
				takeCount = QGame.getJsonInt(jsonObject, "remainnum");
				
				// A negative remainnum is stored as 0, so takeCount is never negative after a list
				// load.
				if(takeCount<0)takeCount=0;

				JSONArray jsonArray = jsonObject.getJSONArray("giftlist");
				int len = jsonArray.length();

				// Paging moves on by the raw page length, before taken gifts are filtered out. For
				// example, a page of 50 gifts that are all taken still moves startNum by 50 and
				// leaves giftList unchanged.
				if(len>0){
					pageIndex ++;
					startNum = pageIndex*pageNum;
					isEnd = false;
				}
				else{
					isEnd = true;
				}
				for(int i=0;i<len;i++){

					JSONObject json = (JSONObject)jsonArray.opt(i);				
					FriendGiftInfo giftInfo = new FriendGiftInfo();
					
					giftInfo.isTake = QGame.getJsonInt(json, "send_friend_gift_istake");
					// 只保留未领取的礼物
					if(giftInfo.isTake==0){
						
						giftInfo.giftId = QGame.getJsonInt(json, "send_friend_gift_id");
						giftInfo.senderId = QGame.getJsonInt(json, "send_friend_gift_sender_id");
						giftInfo.giftPropId =  QGame.getJsonInt(json, "send_friend_gift_pro_id");
						giftInfo.num = QGame.getJsonInt(json, "send_friend_gift_num");
						
						giftInfo.name =  QGame.getJsonString(json, "name");
						giftInfo.vipLevel =  QGame.getJsonInt(json, "vip_lev");
						String headUrl = QGame.getJsonString(json,"url");
						// When the url is missing, empty or "null", headUrl is left at whatever
						// FriendGiftInfo starts with.
						if(headUrl!=null && !headUrl.equals("") && !headUrl.equals("null")){
							byte[] head =  Base64.decode(headUrl, Base64.DEFAULT);
							giftInfo.headUrl = new String(head);
						}
						
						giftList.add(giftInfo);
					}
				}
				resetGift();

			} catch (JSONException e) {
				e.printStackTrace();
				resetGift();
			}
		}
	};
	/**
	 * Maps the reward code to a category: 1, 2 and 5 are chip; 3, 4 and 6 are diamond; 7 is exp;
	 * any other code is prop. request_id, sender_id and totalsec are always sent as 0.
	 */
	void fbGiftEvent(int rwdType,int num){
		String rwdtype;
		Map<String, Object> parameters = new HashMap<String, Object>();
		QPlayer.getInstance();
		
		if(rwdType == 1||rwdType == 2 ||rwdType ==5){
			rwdtype = "chip";
		}else if(rwdType == 3||rwdType == 4 ||rwdType ==6){
			rwdtype = "diamond";
		}else if(rwdType == 7){
			rwdtype = "exp";
		}else{
			rwdtype = "prop";
		}
		parameters.put("reward_type_new", rwdtype);
		parameters.put("request_id", 0);
		parameters.put("sender_id", 0);
		parameters.put("totalsec", 0);
		parameters.put("reward_amount", num);
		parameters.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(parameters);
		QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "facebook_request_accepted", "facebook_request_accepted", parameters);
	}
	/**
	 * A reply whose result is not 1 returns quietly, leaving takeCount and the tracking untouched.
	 */
	private Handler takeFriendGiftHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String result = msg.getData().getString("return");
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				int ret = QGame.getJsonInt(jsonObject, "result");
				if(ret!=1){
					return;
				}
				int type = QGame.getJsonInt(jsonObject, "type");
				int num = QGame.getJsonInt(jsonObject, "num");
				// The server's remain replaces takeCount directly, without the floor at 0 that the
				// list reply applies.
				takeCount = QGame.getJsonInt(jsonObject, "remain");
				fbGiftEvent(type,num);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
		}
	};
	/**
	 * Returns the live list, so later loads change it in place.
	 */
	public  ArrayList<FriendGiftInfo> getGiftList(){
		return giftList;
	}
}
