/*
 * Coordinates loading of lobby and game configuration data and shows its progress on screen.
 * addLobbyFile starts each enabled loader with loadConfigDataHandler as callback, counts how many
 * config names are pending in BaseData.configList, then shows the loading bar. Each successful
 * reply removes one name and advances the percentage. Completion reaches the caller's Handler as
 * an empty Message, sent when the last config arrives after images are done, or when LoadImgComp
 * runs after configs are done.
 */
package com.wellavio.texaspoker.data;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.ResourceUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

public class LoadDataManager {
	
	/**
	 * Caller's Handler that receives the empty completion Message; each add*File call replaces it,
	 * so only the latest caller is notified.
	 */
	private Handler compHandler;
	private static LoadDataManager instance = null;
	/**
	 * Shared across calls: -1 means cost data has not been requested yet, and addGameFile sets it
	 * to 1 on the first call so later calls skip the request.
	 */
	public static int isCompGame = -1;
	
	private int startLoadNum;
	private int curLoadNum;
	
	private int baseResPercent = 40;
	private int baseImgPercent = 30;
	
	public static LoadDataManager getInstance(){
		if (instance == null) {
			instance = new LoadDataManager();
		}
		return instance;
	}

	public void addLobbyFile(Handler _handler){
		compHandler = _handler;
		
		// Clearing the pending list and counter first keeps a previous load from distorting the
		// new percentages.
		BaseData.clearList();
		curLoadNum = 0;
		
		//基础数据
		ResData.getInstance().loadResConfig(loadConfigDataHandler);
		ResourceUrlData.getInstance().loadResConfig(loadConfigDataHandler);
		CardData.getInstance().getConfigData(loadConfigDataHandler);
		
		if(QConfig.getInstance().mShowTabs == 1){
			GameTypeData.getInstance().getConfigData(loadConfigDataHandler);
		}
		if(QConfig.getInstance().mRank){
			DealerRankData.getInstance().getConfigData(loadConfigDataHandler);
		}
		
		DealerData.getInstance().getConfigData(loadConfigDataHandler);
		LimitData.getInstance().getConfigData(loadConfigDataHandler);

		if(QConfig.getInstance().mVIP){
			VipData.getInstance().getData(loadConfigDataHandler);
		}
		if(QConfig.getInstance().mItemMall){
			PropListData.getInstance().getConfigData(loadConfigDataHandler);
		}
		if(QConfig.getInstance().mSign){
			SignData.getInstance().getConfigData(loadConfigDataHandler);
		}
		if(QConfig.getInstance().mGift){
			GiftData.getInstance().getConfigData(loadConfigDataHandler);
			GiftNumData.getInstance().getConfigData(loadConfigDataHandler);
		}
		if(QConfig.getInstance().showActivityRoom){
			ActivityListData.getInstance().getData(loadConfigDataHandler);
		}
		if(QConfig.getInstance().mNotice){
			AnnouncementData.getInstance().getConfigData(loadConfigDataHandler);
		}
		
		// Taken after all loader calls so it counts every name they registered; updateLoadTxt
		// divides by it.
		startLoadNum = BaseData.configList.size();
		startLoadRes();
	}
	
	public void addHideFile(Handler _handler){
		compHandler = _handler;

		if(QConfig.getInstance().mNotice){
			AnnouncementData.getInstance().getConfigData(loadConfigDataHandler);
		}
	}
	
	public void addGameFile(Handler _handler){
		compHandler = _handler;
		
		if(isCompGame == -1){
			isCompGame = 1;
			CostData.getInstance().getConfigData(loadConfigDataHandler);
		}else {
			// Cost data was already requested once, so the caller is told at once that it may
			// proceed.
			if (compHandler != null) {
				Message msg = new Message();
				compHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Replies carry result, where 1 means success, and configName, the entry to strike from the
	 * pending list. Being created at field initialisation, the Handler binds to the looper of the
	 * thread that constructs the manager.
	 */
	Handler loadConfigDataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle bundle = msg.getData();
			int result = bundle.getInt("result");
			String confinName = bundle.getString("configName");
			if (result == 1) {
				BaseData.configList.remove(confinName);
				curLoadNum++;
				
				if (BaseData.configList.size() == 0) {
					
					// Completion needs both configs and images; if loadComp is still false,
					// LoadImgComp sends the signal later instead.
					if(compHandler != null && ResourceUtils.instance().loadComp){
						if(ActivityUtil.isInStart()){
							StartAcitivity.instance().updateProgressTxt(97);
						}
						Message msgout = new Message();
						compHandler.sendMessage(msgout);
					}else {
						updateLoadTxt();
					}
				}else {
					updateLoadTxt();
				}
				
				Log.v("url name","-----------------------------------------------------");
				for (int j = 0; j < BaseData.configList.size(); j++) {
				Log.v("url name","BaseData.configList.size()="+j+">>>>"+BaseData.configList.get(j));
				}
				Log.v("url name","BaseData.configList.size()="+BaseData.configList.size()
						+ "########################################################");
			}else {
				// A failed config stays in configList, so the list cannot reach zero and this path
				// sends no completion message; only a toast naming the config is shown.
				bundle.getString("info");
				CustomToast.showToast(TexaspokerApplication.getAppContext().getString(
						R.string.com_pop_sys_loading_err)+":"+confinName);
			}
		}
	};
	
	/**
	 * Counterpart of the check in loadConfigDataHandler: signals completion only if every config
	 * has already arrived.
	 */
	Handler LoadImgCompHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(BaseData.configList.size() == 0){
				if(compHandler != null){
					StartAcitivity.instance().updateProgressTxt(97);
					Message msgout = new Message();
					compHandler.sendMessage(msgout);
				}
			}
		}
	};
	
	private void showVideoLoading() {
		Activity curActivity = ActivityUtil.getCurActivity();
		LinearLayout showLoading = (LinearLayout) curActivity.findViewById(R.id.showLoading);
		if (showLoading != null) {
			showLoading.setVisibility(View.VISIBLE);
			SeekBar vlLoading = (SeekBar) curActivity.findViewById(R.id.vlLoading);
			// 30 matches the base offset in updateLoadTxt, so the bar starts where config progress
			// begins.
			vlLoading.setProgress(30);
		}
	}
	
	public void hideVideoLoading(){
		Activity curActivity = ActivityUtil.getCurActivity();
		// The start screen keeps its own bar visible, so nothing is hidden there.
		if (curActivity == null || ActivityUtil.isInStart()) {
			return;
		}
		
		LinearLayout showLoading = (LinearLayout) curActivity.findViewById(R.id.showLoading);
		if (showLoading != null) {
			showLoading.setVisibility(View.GONE);
		}
		
		View vlLoading = curActivity.findViewById(R.id.vlLoading);
		if (vlLoading != null) {
			vlLoading.setVisibility(View.GONE);
		}
	}
	
	private void updateLoadTxt() {
		Activity curActivity = ActivityUtil.getCurActivity();
		if (curActivity == null) {
			return;
		}
		
		String configName = "";
		// Name of the next pending config, shown outside the start screen; it stays empty once all
		// have arrived.
		if (BaseData.configList.size() > 0) {
			configName = BaseData.configList.get(0);
		}
		
		TextView tvLoadTxt = (TextView) curActivity.findViewById(R.id.tvLoadTxt);
		// The startLoadNum check avoids dividing by zero when no loader registered a name.
		if(tvLoadTxt != null && startLoadNum != 0){
			// Config loading fills 30 to 70 percent: with 12 configs and 3 done, 3*40/12 = 10,
			// giving 40%. Integer division rounds down.
			int progressNum = curLoadNum*40/startLoadNum + 30;
			if (progressNum >= 100) {
				progressNum = 100;
			}
			if(tvLoadTxt != null){
				if(ActivityUtil.isInStart()){
					SeekBar vlLoading = (SeekBar) curActivity.findViewById(R.id.vlLoading);
					// Once the bar has reached 100, later config replies do not move it back.
					if (vlLoading != null && vlLoading.getProgress() >= 100) {
						return;
					}
					tvLoadTxt.setText(TexaspokerApplication.getAppContext().getString(
							R.string.mobile_loading_text) + "..." + progressNum + "%");
					if (vlLoading != null) {
						vlLoading.setProgress(progressNum);
					}
				}else {
					tvLoadTxt.setText(TexaspokerApplication.getAppContext().getString(
							R.string.mobile_loading_text)+"..."+configName+"...");
				}
			}
		}
	}

	void startLoadRes(){
		showVideoLoading();
		updateLoadTxt();
	}
	
	public void LoadImgComp(){
		// Posting through the handler runs the completion check on that handler's thread rather
		// than the caller's.
		LoadImgCompHandler.sendMessage(new Message());
	}

}
