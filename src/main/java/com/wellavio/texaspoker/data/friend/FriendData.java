/*
 * Loads the current player's in-game friends page by page from the server, and sends friend gifts.
 * getFriendData posts the paging offset, account id and current Facebook token, but only for
 * players whose userType matches the "facebook" store id. dataHandler receives the reply, turns
 * each entry into a FriendInfo, orders the page, appends it to friendList and moves the offset on.
 * The offset depends on the static pageIndex from FriendBaseData, which FriendGiftData and
 * FriendInviteData share, so setting it to 0 before a call starts over from the first page.
 */
package com.wellavio.texaspoker.data.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.facebook.AccessToken;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.FriendInfo;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendData extends FriendBaseData{
	
	/**
	 * Created on the first getInstance call and then returned to every caller.
	 */
	private static FriendData instance;
	/**
	 * Grows by one page per successful reply; it is emptied only when getFriendData runs with
	 * pageIndex 0.
	 */
	private ArrayList<FriendInfo> friendList = new ArrayList<FriendInfo>();
	
	public static FriendData getInstance(){
		if(instance==null)
			instance = new FriendData();
		return instance;
	}
	public void getFriendData(){
	
		// Only one page load may be in flight. State goes back to LOAD_COMPLETE in the handler
		// below, or at once when no request is sent.
		if(state == LOADING) return;

		// pageIndex 0 means start over, so the old entries and the offset are dropped before the
		// first page is requested.
		if(pageIndex == 0){
			friendList.clear();
			startNum = 0;
		}
		
		state = LOADING;
		
		VolleyRequest volleyRequest;
		
		int accountId = QPlayer.getInstance().accountId;
		// Only Facebook players fetch the list. Any other userType releases the lock and sends
		// nothing, so dataHandler never runs.
		if(QPlayer.getInstance().userType==QGame.getInstance().getStoreId("facebook")){
			if(AccessToken.getCurrentAccessToken() == null){
				state = LOAD_COMPLETE;
				return;
			}
			String token = AccessToken.getCurrentAccessToken().getToken();
			// The offset comes from the last successful page, e.g. pageIndex 2 with pageNum 50
			// sends startnum=100.
			String param = QGame.getInstance().ConcatParams("startnum="+startNum+"&pagenum="+pageNum+"&uid="+accountId+"&usertoken="+token);
			String url = QUrlData.mapURLs.get("FriendListInGame");
			volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(dataHandler, url, param,Request.Method.POST, "00629", true);
		}else{
			state = LOAD_COMPLETE;
		}
	}
	
	/**
	 * The gift index goes to the server as startNum, together with pageNum; sendFriendGiftHandler
	 * gets the reply.
	 */
	public void SendFriendGift(int receiverid, int index){
		String param = QGame.getInstance().ConcatParams("senderid="+QPlayer.getInstance().accountId+"&receiverid="+receiverid+
				"&startNum="+index+"&pagenum="+pageNum);
		String url = QUrlData.mapURLs.get("SendFriendGift");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(sendFriendGiftHandler, url, param, Request.Method.POST, "00634", false);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * replies run on that thread.
	 */
	private Handler dataHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle data = msg.getData();
			
			// The lock is released before any parsing, so every exit below, errors included, lets
			// the next load start.
			state = LOAD_COMPLETE;
			
			String result = data.getString("return");
			Log.v("dataHandler 收数据", result);
			// A bare "0", or text with neither '{' nor '[', counts as the end of the list;
			// friendList and the offset stay as they were.
			if(result.equals("0") || (result.indexOf("{")==-1 && result.indexOf("[")==-1)){
				reset();
				isEnd = true;
				return;
			}
			try {
				
				JSONObject jsonObj = new JSONObject(result);
				int retVal = QGame.getJsonInt(jsonObj, "result");
				// Any result other than 1 also ends paging, without touching the list or the
				// offset.
				if(retVal != 1){
					reset();
					isEnd = true;
					return;
				}

				JSONArray jsonArray = jsonObj.getJSONArray("friendlist");
				int len = jsonArray.length();

				ArrayList<FriendInfo> tempList = new ArrayList<FriendInfo>();

				for(int i=0;i<len;i++){

					JSONObject json = (JSONObject)jsonArray.opt(i);				
					FriendInfo friendInfo = new FriendInfo();
					friendInfo.accountId = QGame.getJsonInt(json, "u_id");
					friendInfo.thridId = QGame.getJsonString(json, "fb_id");
					friendInfo.name = QGame.getJsonString(json,"name");
					friendInfo.money = QGame.getJsonInt(json,"chip");
					friendInfo.isOnline = QGame.getJsonInt(json,"isonline");
					friendInfo.lev = QGame.getJsonInt(json,"lev");
					friendInfo.girlId = QGame.getJsonInt(json,"girlId");
					friendInfo.roomType = QGame.getJsonInt(json,"room_type");
					friendInfo.vipLevel = QGame.getJsonInt(json,"vip_lev");
					// Every entry on a page carries the page's starting offset, e.g. all friends
					// from the second page get index 50.
					friendInfo.index = startNum;
					// Any positive is_send becomes true; 0 or a negative value becomes false.
					friendInfo.isSend = QGame.getJsonInt(json,"is_send") > 0 ? true:false;
					String headUrl = QGame.getJsonString(json,"url");
					// 头像地址为Base64编码
					if(headUrl!=null && !headUrl.equals("") && !headUrl.equals("null")){
						byte[] head =  Base64.decode(headUrl, Base64.DEFAULT);
						friendInfo.headUrl = new String(head);
					}else{
						friendInfo.headUrl = headUrl;
					}
					
					tempList.add(friendInfo);

				}
				
				//先按账号ID排序
				Collections.sort(tempList,new SortCompare());
				//再按在线状态排序
				Collections.sort(tempList,new SortOnlineCompare());
				// Collections.sort is stable, so after the online sort, friends with equal
				// isOnline stay in descending accountId order. Only this page is sorted; earlier
				// pages keep their place.
				friendList.addAll(tempList);
				
				// A non-empty page moves the offset on, e.g. pageIndex 0 becomes 1 and startNum
				// becomes 50. An empty page sets isEnd and leaves the offset alone.
				if(len>0){
					isEnd = false;
					pageIndex ++;
					startNum = pageIndex*pageNum;
				}
				else{
					isEnd = true;
				}
				reset();
			} catch (JSONException e) {
				// A malformed reply leaves isEnd and the offset unchanged, so the next call asks
				// for the same page again.
				e.printStackTrace();
				reset();
			}
		}
	};

	private Handler sendFriendGiftHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle data = msg.getData();
			String result = data.getString("return");
			
			try {
				JSONObject jsonObj = new JSONObject(result);
				QGame.getJsonInt(jsonObj, "result");
				QGame.getJsonInt(jsonObj, "giftType");
				QGame.getJsonInt(jsonObj, "giftNum");
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
		}
	};

	private void reset(){
	}
	
 
     //按照账号ID排序，降序
     class SortCompare implements Comparator
     {
         /**
          * Subtracting obj1 from obj2 puts larger ids first, e.g. ids 10 and 7 give 7-10 = -3, so
          * 10 sorts ahead.
          */
         public int compare(Object obj1,Object obj2){
        	 FriendInfo info01 = (FriendInfo)obj1;
        	 FriendInfo info002 = (FriendInfo)obj2;
             return (int)info002.accountId-(int)info01.accountId;
         }
     }
	     //按照在线排序，降序
     class SortOnlineCompare implements Comparator
     {
    	 /**
    	  * Uses the same subtraction, so a higher isOnline value sorts ahead of a lower one.
    	  */
    	 public int compare(Object obj1,Object obj2){
        	 FriendInfo info01 = (FriendInfo)obj1;
        	 FriendInfo info002 = (FriendInfo)obj2;
        	 return (int)info002.isOnline-(int)info01.isOnline;
         }
     }
     
	/**
	 * Returns the live list itself, so later page loads add to it in place.
	 */
	public  ArrayList<FriendInfo> getList(){
		return friendList;
	}
	
}
