/*
 * Fetches share-reward info and reports a completed share to the server, each through a
 * VolleyRequest whose reply arrives on its own Handler. GetShareData fills remainnum, reward and
 * type. Share stores the post id and sends the current reason. Its reply either shows a reward
 * dialog and logs a tracking event, or broadcasts a prompt dialog. reason must be set before Share
 * is called, because it is read when the request is built.
 */
package com.wellavio.texaspoker.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareData {
	/**
	 * Share reasons sent as the reason parameter; NONE is the default.
	 */
	public static final int NONE = 0;
	public static final int JACKPOT_SHARE = 1; 
	public static final int BONUS_SHARE = 2; 
	public static final int CARDTYPE_SHARE = 3;
	public static final int GAMERESULT_SHARE = 4;
	private static ShareData instance;
	public int remainnum; 
	public int reward;
	public int reason = NONE;
	public int type;
	public static ShareData getInstance(){ 
		if(instance == null)
			instance = new ShareData(); 
		return instance; 
	}
	
	public void GetShareData() {
		int uid = QPlayer.getInstance().accountId;
		String params = "uid=" + uid;
		params = QGame.getInstance().ConcatParams(params);
		String url = QUrlData.mapURLs.get("ShareCardRemainCount");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(shareDataHandler, url, params, 1, "00636", false);
	}
	
	/**
	 * Held between Share and its reply, so that shareFBEvent can attach it as story_id.
	 */
	String storyId;
	public void Share(String facebook_postId) {
		storyId = facebook_postId;
		String params = "uid=" + QPlayer.getInstance().accountId + "&plat=2&reason="+reason;
		params = QGame.getInstance().ConcatParams(params);
		String url = QUrlData.mapURLs.get("ShareCard");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(resultHandler, url, params, 1, "00637", false);
	}
	
	private Handler shareDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			// A reply of "0", or one containing neither [ nor {, counts as no data and clears
			// remainnum and reward; type keeps its previous value in that case.
			if(result.equals("0")||(result.indexOf("[")==-1&&result.indexOf("{")==-1)){
				remainnum = 0;
				reward = 0;
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					remainnum = QGame.getJsonInt(jsonObject, "remainnum");  
					reward = QGame.getJsonInt(jsonObject, "num"); 
					type = QGame.getJsonInt(jsonObject, "type"); 
				} catch (JSONException e) {
					e.printStackTrace();  
					remainnum = 0;
					reward = 0;
				}
			}
		}
	};
	
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			try {
				JSONObject jsonObject = new JSONObject(result);
				int result2 = QGame.getJsonInt(jsonObject, "result");
				int type = QGame.getJsonInt(jsonObject, "type"); 
				int num = QGame.getJsonInt(jsonObject, "num");
				QGame.getJsonInt(jsonObject, "remain");
				// A result of 1 means a reward was granted: num is the amount and type the reward
				// kind, both passed to the dialog and the event. Any other result counts as a
				// successful share without a reward; only unparsable JSON shows the failure
				// prompt.
				if (result2 == 1) {
					GameActivity.instance().ShowRewardDialog(R.string.com_pop_share_award_title, type, num);
					shareFBEvent(num, type); 
				}else {
					ShowDialog(R.string.com_pop_share_succeed);
				}				
			} catch (JSONException e) {
				ShowDialog(R.string.com_pop_share_failed);
			}
			
		} 
	};
	 /**
	  * typeNum carries the reward amount and rewardType its kind. Kinds 1, 2 and 5 map to chip, 3,
	  * 4 and 6 to diamond, 7 to exp, and anything else to prop. For example, a reply with type 4
	  * and num 50 logs diamond with amount 50. The same map goes to both QGame and QTracking.
	  */
	 void shareFBEvent(int typeNum, int rewardType) {
		Map<String, Object> event = new HashMap<>();
		String rwdtype; 
		if (rewardType == 1 || rewardType == 2 ||rewardType == 5) {
			rwdtype = "chip";
		} else if (rewardType == 3 || rewardType == 4 ||rewardType == 6) {
			rwdtype = "diamond";
		} else if (rewardType == 7) {
			rwdtype = "exp";
		} else {
			rwdtype = "prop";
		}
		event.put("reward_type_new", rwdtype);
		event.put("achvmt_id", 0);
		event.put("story_id",  storyId); 
		event.put("rwd_amount", typeNum);
		event.put("account_id", QPlayer.getInstance().accountId);
		QGame.getInstance().DeltaEvent(event);
		QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "facebook_share_reward_claim", "facebook_share_reward_claim", event);
	}
	
	 /**
	  * Broadcasts a SHOW_DIALOG intent rather than showing a dialog directly; the strings are
	  * resolved through the current activity, so one must be available.
	  */
	 public void ShowDialog(int strId){ 
		 Intent mIntent = new Intent("SHOW_DIALOG");  
		 mIntent.putExtra("ErrorCode", 0);
		 Activity activity = ActivityUtil.getCurActivity();
		 mIntent.putExtra("title", activity.getString(R.string.com_title_prompt));
		 mIntent.putExtra("content",activity.getString(strId)); 
		 mIntent.putExtra("cancel","");
		 TexaspokerApplication.getAppContext().sendBroadcast(mIntent);    
	 } 
}
