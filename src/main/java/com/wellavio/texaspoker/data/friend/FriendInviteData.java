/*
 * Fetches the player's Facebook friends who can be invited, hands them to the caller six at a
 * time, sends invites and reports invite rewards. getInviteFriendData asks the server for another
 * page only when the cached inviteFriendList does not hold more entries than the end of the next
 * six-entry window. inviteDataHandler appends that page and stores the reward settings and
 * totalCount. getInviteList copies the next window into crtFriendList. InviteFriend posts a
 * comma-separated id list. On success inviteHandler shows a reward dialog and logs fbRewardEvent;
 * on any other reply it broadcasts a SHOW_DIALOG intent. There is no LOADING guard, so overlapping
 * requests are possible.
 */
package com.wellavio.texaspoker.data.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.facebook.AccessToken;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.FriendInfo;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendInviteData extends FriendBaseData{
	
	private static FriendInviteData instance;
	private ArrayList<FriendInfo> inviteFriendList = new ArrayList<FriendInfo>();
	/**
	 * Holds the window that getInviteList returns; the same list object is cleared and refilled in
	 * place.
	 */
	private ArrayList<FriendInfo> crtFriendList = new ArrayList<FriendInfo>();
	final int SHOW_TOTAL = 6;

	/**
	 * The server's totalCount; once the offset reaches it, getInviteFriendData wraps the offset
	 * back to 0.
	 */
	public int totalCount;
	/**
	 * Counts the six-entry windows already handed out by getInviteList.
	 */
	public int showPageIndex;
	public int money;
	public String inviteSuccessReward;
	public int type;
	/**
	 * fblength and requestId keep values from the last InviteFriend call, for the reward event
	 * parameters.
	 */
	int fblength;
	String requestId;
	public static FriendInviteData getInstance(){
		if(instance==null)
			instance = new FriendInviteData();
		return instance;
	}
	
	public void getInviteFriendData(){
		// pageIndex 0 clears both lists and resets the offset and the window counter.
		if(pageIndex == 0){
			inviteFriendList.clear();
			crtFriendList.clear();
			startNum = 0;
			showPageIndex = 0;
		}

		// Wraps the offset, e.g. startNum 150 with totalCount 120 is sent as 0. Before the first
		// reply totalCount is 0, so 0 stays 0.
		if(startNum >= totalCount){
			startNum = 0;
		}
		
		VolleyRequest volleyRequest ;
		// show is the end of the next window, e.g. showPageIndex 2 gives 18. The server is asked
		// only when 18 or fewer friends are cached; otherwise nothing is sent.
		int show = showPageIndex * SHOW_TOTAL + SHOW_TOTAL;
		if(inviteFriendList.size() <= show){
			// Without a current Facebook token no request is sent and nothing changes.
			if(AccessToken.getCurrentAccessToken() == null){
				return;
			}
			String token = AccessToken.getCurrentAccessToken().getToken();
			String param = QGame.getInstance().ConcatParams("startnum="+startNum+"&pagenum="+pageNum+"&uid="+QPlayer.getInstance().accountId+"&usertoken="+token);
			String url = QUrlData.mapURLs.get("FriendListFb");
			volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(inviteDataHandler, url, param,Request.Method.POST, "00631", false);
		}else{
			resetInvite();
		}
	}
	
	public void InviteFriend(String strFB,String rqtId){
		// Splitting comes before the empty check, so an empty strFB gives fblength 1 even though
		// no request is sent.
		String[] fbList = strFB.split(",");
		fblength = fbList.length;
		requestId = rqtId;
		if(strFB.length()<=0)return;
		String param = QGame.getInstance().ConcatParams("uid="+QPlayer.getInstance().accountId+"&fbidlist="+strFB);
		String url = QUrlData.mapURLs.get("InviteFriend");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(inviteHandler, url, param,Request.Method.POST, "00632", false);
	}
	
	private Handler inviteDataHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle data = msg.getData();
			
			String result = data.getString("return");
			
			// Unlike the other lists, a "0" or non-JSON reply sets no isEnd flag; it only calls
			// resetInvite.
			if(result.equals("0") || (result.indexOf("[")==-1 && result.indexOf("{")==-1)){
				resetInvite();
				return;
			}
			try {
				
				JSONObject jsonObj = new JSONObject(result);
				int retVal = QGame.getJsonInt(jsonObj, "result");
				if(retVal != 1){
					resetInvite();
					return;
				}

				// The offset moves on for any reply with result 1, even one whose friendlist is
				// empty.
				pageIndex ++;
				startNum = pageIndex*pageNum;
				money = QGame.getJsonInt(jsonObj, "invitechip");
				String str = QGame.getJsonString(jsonObj, "invitesuccessreward");
				// Keeps only the text before the first ';', e.g. "a;b" becomes "a". An empty value
				// keeps the previous reward.
				if(str.length()>0){
					inviteSuccessReward  = str.split(";")[0];
				}
				totalCount = QGame.getJsonInt(jsonObj, "totalCount");
				
				type = QGame.getJsonInt(jsonObj, "gifttype");

				JSONArray jsonArray = jsonObj.getJSONArray("friendlist");
				int len = jsonArray.length();
				
				// The first page replaces the cached list; later pages append to it.
				if(pageIndex == 1){
					inviteFriendList.clear();
				}
				for(int i=0;i<len;i++){

					JSONObject json = (JSONObject)jsonArray.opt(i);				
					FriendInfo friendInfo = new FriendInfo();
					friendInfo.id = QGame.getJsonInt(json, "id");
					friendInfo.thridId = QGame.getJsonString(json, "fb_id");
					friendInfo.name = QGame.getJsonString(json,"name");
					// The url is stored as received, without the Base64 decoding that the other
					// two friend classes apply.
					friendInfo.headUrl = QGame.getJsonString(json, "url");
					
					
					friendInfo.isInvite = QGame.getJsonInt(json,"is_invite");
					
					inviteFriendList.add(friendInfo);
				}
				resetInvite();

			} catch (JSONException e) {
				e.printStackTrace();
				resetInvite();
			}
		}
	};
	private Handler inviteHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			String result = msg.getData().getString("return");
			
			try {
				JSONObject jsonObject = new JSONObject(result);
				int retVal = QGame.getJsonInt(jsonObject, "result");
				int type = QGame.getJsonInt(jsonObject, "protype");
				int num = QGame.getJsonInt(jsonObject, "pronum");
				// The reward needs both result 1 and a positive pronum. Any other reply, including
				// result 1 with pronum 0, takes the prompt branch below.
				if(retVal == 1 && (num > 0)){
					BaseActivity.instance().ShowRewardDialog(R.string.com_pop_friend_inviteaward_title, type, num);
					fbRewardEvent(type ,num);
				}else{
					// Broadcasts the prompt title and the invite-limit message with ErrorCode 0
					// through the application context.
					Intent mIntent = new Intent("SHOW_DIALOG");
					mIntent.putExtra("ErrorCode", 0);
					mIntent.putExtra("title",TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt));
					mIntent.putExtra("content",TexaspokerApplication.getAppContext().getString(R.string.com_pop_friend_inviteaward_uplimit));
					TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * Uses the same code-to-category mapping as fbGiftEvent, and also sends the raw type code as
	 * rwd_type.
	 */
	public void fbRewardEvent(int type,int typeNum){
		String rwdtype;
		Map<String, Object> parameters = new HashMap<String, Object>();
		if(type == 1||type == 2 ||type ==5){
			rwdtype = "chip";
		}else if(type == 3||type == 4 ||type ==6){
			rwdtype = "diamond";
		}else if(type == 7){
			rwdtype = "exp";
		}else{
			rwdtype = "prop";
		}
		
		parameters.put("reward_type_new", rwdtype);
		parameters.put("achvmt_id", 0);
		parameters.put("request_id", requestId);
		parameters.put("friends",fblength);
		parameters.put("rwd_type", type);
		parameters.put("rwd_amount", typeNum);
		parameters.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(parameters);
		QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "facebook_invite", "facebook_invite", parameters);
		
	}
	
	/**
	 * Same fields as fbRewardEvent except rwd_type, logged under facebook_invite_reward_claim.
	 */
	public void fbEvent(int type,int typeNum){
		String rwdtype;
		Map<String, Object> parameters = new HashMap<String, Object>();
		QPlayer.getInstance();
		if(type == 1||type == 2 ||type ==5){
			rwdtype = "chip";
		}else if(type == 3||type == 4 ||type ==6){
			rwdtype = "diamond";
		}else if(type == 7){
			rwdtype = "exp";
		}else{
			rwdtype = "prop";
		}
		
		parameters.put("reward_type_new", rwdtype);
		parameters.put("achvmt_id", 0);
		parameters.put("request_id", requestId);
		parameters.put("friends",fblength);
		parameters.put("rwd_amount", typeNum);
		parameters.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(parameters);
		QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "facebook_invite_reward_claim", "facebook_invite_reward_claim", parameters);
		
	}

	/**
	 * The window moves only when the cache holds more than its end index. For example, with 10
	 * cached friends the first call returns entries 0–5 and sets showPageIndex to 1. A second call
	 * finds show = 12, not below 10, and returns the same six again.
	 */
	public  ArrayList<FriendInfo> getInviteList(){
		int show = showPageIndex * SHOW_TOTAL + SHOW_TOTAL;
		if(show < inviteFriendList.size()){
			crtFriendList.clear();
			int start = showPageIndex * SHOW_TOTAL;
			for(int i=start;i<show;i++){
				if(inviteFriendList.size()>i)
					crtFriendList.add(inviteFriendList.get(i));
			}
			showPageIndex++;
		}
		return crtFriendList;
	}
	
	void resetInvite(){
	}
}
