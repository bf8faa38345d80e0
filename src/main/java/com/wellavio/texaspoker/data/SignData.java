/*
 * Loads the daily sign-in reward table into a list of SignInfo entries and answers per-day lookups
 * from it. getConfigData tries three sources in turn: the list already in memory, a local file
 * keyed by QUrlData.SIGNIN, and then an HTTP request whose reply reaches configHandler. Each path
 * ends in parseData or loadEndFun, which is inherited from BaseData and carries the outcome for
 * the Handler the caller passed in. The lookup methods scan the list in order by id and return 0
 * when the list is null or no entry matches.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.SignInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignData extends BaseData{
    private static SignData _instance = null;
	public SignData(){
		super(QUrlData.SIGNIN);
	}
	public static SignData getInstance(){
		if(_instance == null){
			_instance = new SignData();
		}
		return _instance;
	}
	
	public void getConfigData(Handler mHandler){
		// The handler is saved first because parseData can run during this call, before the method
		// returns, when the cached file exists.
		this.mHandler = mHandler;
		if(list != null && list.size() > 0) {
			if(this.mHandler != null){
				// A filled list counts as loaded, so success is reported without rereading the
				// file or the network.
				loadEndFun(1, QUrlData.SIGNIN, "");
	        }
		}else{
			boolean flag = FileUtil.instance().existsFile(QUrlData.SIGNIN);
			if(flag){
		    	String strValue = FileUtil.instance().readFile(QUrlData.SIGNIN);
		    	parseData(strValue);
		    }else{
            	String params = QGame.getInstance().GetParams();
    			String url = QConfig.getInstance().mUrlPrefix
    					+ "/json/"
    					+ QUrlData.mapTableURLs.get(QUrlData.SIGNIN)
    					+ "?" + Math.random();
    			VolleyRequest volReq = new VolleyRequest();
    			volReq.addRequset(configHandler, url, params, 1, "00012", true);
		    }
		}
	}
	
	/**
	 * Takes the downloaded text from the "return" key and gives it to parseData, which builds the
	 * list and also writes the cache file.
	 */
	private Handler configHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle mdata = msg.getData();
			
			String strValue = mdata.getString("return");
			parseData(strValue);
			Log.v("configHandler", "sign");
		}
	};
	
	List<SignInfo> list;
	public List<SignInfo> getList(){
		return list;
	}
	
	void parseData(String info){
		try {
			// The list is replaced before parsing, so a failed parse leaves the entries read
			// before the error rather than the old list.
			list = new ArrayList<SignInfo>();
			
			JSONArray ja = new JSONArray(info);
			int n = ja.length();
			for (int i = 0; i < n; i++) {
				// An element that is not a JSON object fails the cast, and a missing key makes
				// getInt throw; either case lands in the catch and reports failure with the raw
				// text.
				JSONObject order = (JSONObject) ja.opt(i);
				SignInfo entry = new SignInfo();
				entry.id = order.getInt("id");
				entry.reward_type = order.getInt("type");
				entry.icon_day = order.getInt("icon");
				entry.reward = order.getInt("reward");
				
				entry.add_reward_type = order.getInt("addtype");
				entry.icon_add = order.getInt("addicon");
				entry.add_reward = order.getInt("addreward");
				entry.toal_day = order.getInt("addday");
				// exp_reward is read only when the level feature is on, so "addexpreward" may be
				// absent otherwise without failing the parse.
				if (QConfig.getInstance().mLevel) {
					entry.exp_reward = order.getInt("addexpreward");
				}
					
				// Both icon ids are turned into resource names through ResData while parsing.
				entry.icon_day_res = ResData.getInstance().getResName(entry.icon_day);
				entry.icon_add_res = ResData.getInstance().getResName(entry.icon_add);
			
				list.add(entry);
			}
			boolean flag = FileUtil.instance().existsFile(QUrlData.SIGNIN);
			// Only a parsed copy is written, and only when the file is absent, so the first
			// downloaded copy that parses stays cached.
			if(!flag){
				FileUtil.instance().writeFile(QUrlData.SIGNIN, info);
			}
			loadEndFun(1, QUrlData.SIGNIN, "");
		} catch (Exception e) {
			// Failure reports 0 and passes the unparsed text as info.
			loadEndFun(0, QUrlData.SIGNIN, info);
		}
	}
	/**
	 * Looks up the day after days: with days 2 it matches the entry whose id is 3. An entry with
	 * that id but a zero add_reward is passed over, so a later entry with the same id can still
	 * match. Returns 0 otherwise.
	 */
	public int getSignReward(int days){
		int result = 0;
		if (list == null) {
			return result;
		}
		int n = list.size();
		int day = days + 1;
		for (int i = 0; i < n; i++) {
			SignInfo entry = list.get(i);
			if (day == entry.id && entry.add_reward != 0) {
				result = entry.add_reward;
				break;
			}
		}
		
		return result;
	}
	/**
	 * Same search on days + 1 as getSignReward, returning add_reward_type instead.
	 */
	public int getSignType(int days){
		int result = 0;
		if (list == null) {
			return result;
		}
		int n = list.size();
		int day = days + 1;
		for (int i = 0; i < n; i++) {
			SignInfo entry = list.get(i);
			if (day == entry.id && entry.add_reward_type != 0) {
				result = entry.add_reward_type;
				break;
			}
		}
		
		return result;
	}
	/**
	 * Unlike the two bonus lookups, this matches days itself, not days + 1, and returns the first
	 * match's reward_type even when it is 0.
	 */
	public int getSignTypeDay(int days){
		int result = 0;
		if (list == null) {
			return result;
		}
		int n = list.size();
		for (int i = 0; i < n; i++) {
			SignInfo entry = list.get(i);
			if (days == entry.id) {
				result = entry.reward_type;
				break;
			}
		}
		
		return result;
	}
	/**
	 * Matches the entry whose id equals days and returns its base reward, or 0 if none.
	 */
	public int getSignRewardDay(int days){
		int result = 0;
		if (list == null) {
			return result;
		}
		int n = list.size();
		for (int i = 0; i < n; i++) {
			SignInfo entry = list.get(i);
			if (days == entry.id) {
				result = entry.reward;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns exp_reward for the entry whose id equals days; parseData fills that field only when
	 * the level feature was on.
	 */
	public int getSignExp(int days){
		int result = 0;
		if (list == null) {
			return result;
		}
		int n = list.size();
		for (int i = 0; i < n; i++) {
			SignInfo entry = list.get(i);
			if (days == entry.id) {
				result = entry.exp_reward;
				break;
			}
		}
		
		return result;
	}
}
