/*
 * Loads the consecutive sign-in reward table into SignRewardInfo entries and finds prop lists by
 * day. getConfigData uses the in-memory list if it is filled, then the local file for
 * QUrlData.SIGNREWARD, then an HTTP request answered by configHandler. Unlike SignData, parseData
 * does not write the file; configHandler writes it, and only when parseOk shows the download
 * parsed and no file existed beforehand.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.info.SignRewardInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignRewardData extends BaseData{
	private static SignRewardData _instance = null;
	public SignRewardData() {
		super(QUrlData.SIGNREWARD);
	}

	public static SignRewardData getInstance() {
		if (_instance == null) {
			_instance = new SignRewardData();
		}
		return _instance;
	}

	public void getConfigData(Handler mHandler) {
		this.mHandler = mHandler;
		if(list != null && list.size() > 0) {
			if (this.mHandler != null) {
				loadEndFun(1, QUrlData.SIGNREWARD, "");
			}
		}else{
			boolean flag = FileUtil.instance().existsFile(QUrlData.SIGNREWARD);
			if(flag){
		    	String strValue = FileUtil.instance().readFile(QUrlData.SIGNREWARD);
		    	parseData(strValue);
		    }else{
            	String params = QGame.getInstance().GetParams();
    			String url = QConfig.getInstance().mUrlPrefix
    					+ "/json/"
    					+ QUrlData.mapTableURLs.get(QUrlData.SIGNREWARD)
    					+ "?" + Math.random();
    			VolleyRequest volReq = new VolleyRequest();
    			volReq.addRequset(configHandler, url, params, 1, "00211", true);
		    }
		}
	}

	private Handler configHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle mdata = msg.getData();
			String strValue = mdata.getString("return");
			boolean flag = FileUtil.instance().existsFile(QUrlData.SIGNREWARD);
			// Only the first downloaded copy that parses is written. Later responses are parsed but not
			// cached.
			parseData(strValue);
			if(!flag && parseOk){
				FileUtil.instance().writeFile(QUrlData.SIGNREWARD, strValue);
			}
		}
	};

	List<SignRewardInfo> list;
	/**
	 * Set false at the start of each parse and true only after every element is read, so
	 * configHandler can tell whether the text it just received may be cached.
	 */
	private boolean parseOk = false;

	public List<SignRewardInfo> getList() {
		return list;
	}

	void parseData(String info) {
		try {
			parseOk = false;
			// A fresh list replaces the old one, so a failed parse leaves only the entries read
			// before the error.
			list = new ArrayList<SignRewardInfo>();
			
			JSONArray ja = new JSONArray(info);
			int n = ja.length();
			for (int i = 0; i < n; i++) {
				JSONObject order = (JSONObject) ja.opt(i);
				SignRewardInfo entry = new SignRewardInfo();
				entry.id = order.getInt("straight_sign_id");
				entry.sign_day = order.getInt("straight_sign_day");
				// straight_sign_item is kept as a string; turning it into props is left to
				// SignRewardInfo.getProps.
				entry.sign_item = order.getString("straight_sign_item");
				list.add(entry);
			}
			parseOk = true;
			loadEndFun(1, QUrlData.SIGNREWARD, "");
		} catch (Exception e) {
			loadEndFun(0, QUrlData.SIGNREWARD, info);
		}
	}
	/**
	 * Matches on sign_day rather than id and returns the first match's props; returns null when
	 * the list is null or no day matches, so callers must check.
	 */
	public ArrayList<PropInfo> getDayInfoByDay(int day){
		if(list == null){return null;}
		int n = list.size();
		for(int i=0;i<n;i++){
			SignRewardInfo entry = list.get(i);
			if(day == entry.sign_day){
				return entry.getProps();
			}
		}
		return null;
	}
}
