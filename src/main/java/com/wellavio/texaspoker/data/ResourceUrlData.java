/*
 * Keeps the catalog of downloadable image resources for the app and tracks which of them have
 * finished downloading. loadResConfig fills the catalog from memory, from a cached file or from a
 * network request. Whichever source supplies it, parseData turns the JSON array into list entries
 * and an id-to-path map, then reports through the inherited loadEndFun. Notice, dealer and gift
 * downloads are started separately. Each finished download is reported back by id through
 * updateLoadStatus, which moves loadStep from dealers to notices and broadcasts completion
 * intents. One shared instance is reached through getInstance.
 */
package com.wellavio.texaspoker.data;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.setting.SystemUtil;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.FrescoUtils;
import com.wellavio.texaspoker.utils.ResourceUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceUrlData extends BaseData{
	private static ResourceUrlData instance;
	/**
	 * Id-to-path lookup filled alongside list; once it is non-empty, loadResConfig skips
	 * reloading.
	 */
	public Map<Integer, String> map = new HashMap<>();
	private List<ResUrlInfo> list = new ArrayList<ResUrlInfo>(); 
	public int loadResId;
	
	public int flagDealerCount;
	public int noticeCount;
	
	/**
	 * Counts of shown type 2 and type 3 entries added by parseData; the completion checks compare
	 * finished downloads against these.
	 */
	public int noticeTotal;
	public int dealerTotal;
	
	/**
	 * Set once the matching check finds every counted item finished; after that, the load calls
	 * only rebroadcast the completion intent.
	 */
	boolean isLoadDealerCompleted;  
	boolean isLoadNoticeCompleted;
	
	
	public static ResourceUrlData getInstance(){
		if(instance == null){
			instance = new ResourceUrlData();
		}
		return instance;
	}
	
	public ResourceUrlData() {
		super(QUrlData.RES_URL); 
	}
	/**
	 * Parses the response; a parsed one is written to the cache file only when no file exists yet.
	 * Later calls to loadResConfig read that file instead of the network.
	 */
	Handler dataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			parseData(result);
		}
	};
	
	/**
	 * 0 while dealer images are pending, 1 while notice images are pending, 2 when both are done;
	 * updateLoadStatus uses it to choose which check to run.
	 */
	int loadStep = 0;
	
	void parseData(String result) { 
		try{ 
			// Restarts the step sequence so that completions are checked against dealers first.
			loadStep = 0; 
			QGame.getInstance().mStatus = 3;
			JSONArray jsonArray = new JSONArray(result);
			int len = jsonArray.length();
			for(int i=0; i<len; i++) {
				JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
				ResUrlInfo info = new ResUrlInfo();
				info.id = jsonObject.getInt("r_id");
				info.path = jsonObject.getString("r_imgurl");
				info.type = jsonObject.getInt("r_type");
				info.isShow = jsonObject.getInt("r_show");
				// Entries whose r_show is not 1 are dropped entirely, so they appear in neither
				// list nor map nor the totals.
				if(info.isShow == 1){
					list.add(info);
					map.put(info.id, info.path);
					// Type 4 marks the loading background image; its id is saved in the user-info
					// preferences, and the start screen refreshes its background if it is showing.
					if(info.type == 4){
						loadResId = info.id;
						SharedPreferences sp = StartAcitivity.instance().getSharedPreferences(  
					              SystemUtil.USERINFO,0);  
						SharedPreferences.Editor editor = sp.edit();  
						  
						editor.putInt(SystemUtil.LOADIMGID, loadResId);  
						editor.commit();
						if(ActivityUtil.isInStart()) StartAcitivity.instance().updateLoadBgImg();
					}else if(info.type == 2){
						noticeTotal ++;
					}else if(info.type == 3){
						dealerTotal ++;
					}
				}
			}  
			ResourceUtils.instance().totalLen = 0;
			ResourceUtils.instance().updateCurLen();
			// When parseData is fed from the cached file, the file already exists and is left
			// alone, so only a network reply creates it.
			boolean bool = FileUtil.instance().existsFile(QUrlData.RES_URL);
			if(!bool) {
				FileUtil.instance().writeFile(QUrlData.RES_URL, result);
			}
			loadEndFun(1, QUrlData.RES_URL, ""); 
		}catch(Exception e){ 
			loadEndFun(0, QUrlData.RES_URL, result);
		}
	}
	
 
	
	/**
	 * Queues every unfinished entry, whatever its type, through ResourceUtils.
	 */
	public void loadAllImage(){
		for (int i = 0; i < list.size(); i++) {
			if(!list.get(i).isComplete)
				ResourceUtils.instance().loadImgItem(list.get(i).path, list.get(i).id);
		}
	}
	
	/**
	 * Once notices are marked complete, only the completion broadcast is repeated; otherwise each
	 * unfinished type 2 entry is handed to FrescoUtils.
	 */
	public void loadNotice(){//加载公告
		if(isLoadNoticeCompleted){
			final Intent intent = new Intent("LOAD_NOTICE_COMPLETE"); 
			TexaspokerApplication.getAppContext().sendBroadcast(intent); 
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			ResUrlInfo info =list.get(i);
			if(!info.isComplete){
				if(info.type == 2){
					FrescoUtils.instance().downLoadImg(list.get(i).path, list.get(i).id);
				}
			}
		}
	}
	
	public void loadDealer(){//加载荷官
		if(isLoadDealerCompleted){
			final Intent intent = new Intent("LOAD_DEALER_COMPLETE"); 
			TexaspokerApplication.getAppContext().sendBroadcast(intent); 
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			ResUrlInfo info =list.get(i);
			if(info.type == 3 && !info.isComplete){
				FrescoUtils.instance().downLoadImg(list.get(i).path, list.get(i).id);
			}
		}
	}
	public void loadGift(){//加载礼物
		for (int i = 0; i < list.size(); i++) {
			ResUrlInfo info =list.get(i);
			if(!info.isComplete){
				if(info.type == 6){
					FrescoUtils.instance().downLoadImg(list.get(i).path, list.get(i).id);
				}
			}
		}
	}
	
	public boolean getIsLoadNoticeCompleted(){
		return isLoadNoticeCompleted;
	}
	
	/**
	 * Counts finished type 2 entries; because the test is >=, a noticeTotal of 0 completes on the
	 * first check. With noticeTotal 3, the third finished notice triggers the broadcast.
	 */
	public void LoadNoticeComplete(){
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			ResUrlInfo info =list.get(i);
			if(info.type == 2 && info.isComplete){
				count+=1;
			}
		}
		if(count >= noticeTotal){
			loadStep = 2;
			isLoadNoticeCompleted = true;
			final Intent intent = new Intent("LOAD_NOTICE_COMPLETE"); 
			TexaspokerApplication.getAppContext().sendBroadcast(intent);
		}
	}
	
	/**
	 * Once every counted dealer is finished, this moves to step 1 and checks notices at once, so
	 * notices that finished earlier still complete without another report. With dealerTotal 2 and
	 * the only notice already done, the second dealer completion broadcasts both intents.
	 */
	public void LoadDealerComplete(){
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			ResUrlInfo info =list.get(i);
			if(info.type == 3 && info.isComplete){
				count+=1;
			}
		}
		if(count >= dealerTotal){
			loadStep = 1;
			isLoadDealerCompleted = true;
			final Intent intent = new Intent("LOAD_DEALER_COMPLETE"); 
			TexaspokerApplication.getAppContext().sendBroadcast(intent);
			LoadNoticeComplete();
		}
	}
	
	/**
	 * Marks the first entry with this id as finished, then runs the check for the current step; at
	 * step 2 nothing more happens.
	 */
	public void updateLoadStatus(int id){
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).id == id){
				list.get(i).isComplete = true;
				break;
			}
		}
		
		if(loadStep == 0){
			LoadDealerComplete();
		}else if(loadStep == 1){
			LoadNoticeComplete();
		}
	}
	
	
	/**
	 * The given handler replaces any earlier one. If the map is already filled, success is
	 * reported at once, but only when a handler was given. Otherwise the cached file is parsed
	 * synchronously, or a network request is sent whose reply reaches dataHandler and then
	 * parseData.
	 */
	public void loadResConfig(Handler handler) {
		mHandler = handler; 
		if(map != null && map.size() > 0) {
			if(mHandler != null) {
				loadEndFun(1, QUrlData.RES_URL, "");
				ResourceUtils.instance().loadComp = true;
			}
		}else{
			boolean bool = FileUtil.instance().existsFile(QUrlData.RES_URL); 
			if(bool) { 
				String string = FileUtil.instance().readFile(QUrlData.RES_URL); 
				parseData(string);
			}else{
				String params = QGame.getInstance().GetParams();
				// The random number appended as a query string makes each request URL differ.
				String url = QConfig.getInstance().mUrlPrefix+"/json/"+QUrlData.mapTableURLs.get(QUrlData.RES_URL)+"/r_platfrom/2?" + Math.random();
				VolleyRequest volleyRequest = new VolleyRequest();
				volleyRequest.addRequset(dataHandler, url, params, 1, "00005", true);
			}
		}
	} 
	
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Returns the path of the first entry with this id, or an empty string when none matches.
	 */
	public String getPath(int id) {
		String path = "";
		for (int i = 0; i < list.size(); i++) {
			ResUrlInfo info =list.get(i);
			if(info.id == id) {
				path = info.path;
				break;
			}
		}
		return path;
	}
	/**
	 * One catalog entry; isComplete starts false and is set only by updateLoadStatus.
	 */
	class ResUrlInfo{
		int id;
		String path;
		int isShow;
		int type;
		boolean isComplete;
	}
	
	
	class SortComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			ResUrlInfo Info = (ResUrlInfo) arg0;
			ResUrlInfo Info2 = (ResUrlInfo) arg1;
			return Info2.type-Info.type;

		}
	}
}
