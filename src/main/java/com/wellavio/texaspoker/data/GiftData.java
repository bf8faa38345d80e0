/*
 * Loads the gift catalogue once, keeps only gifts that can be sent and have a Chinese name, and
 * answers lookups by record id or gift id along with level-unlock queries. getConfigData stores
 * the caller's handler in mHandler and reports through loadEndFun. Data comes from memory, from a
 * cached file or from a server request. Server replies reach configHandler, which parses them and
 * then may write the cache file. The list ends up ordered by unlock level, so any scan meets
 * lower-level gifts first.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.GiftInfo;
import com.wellavio.texaspoker.info.LevelInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.SortComparator;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftData extends BaseData{
	private static  GiftData _instance = null;
	
	/**
	 * Null until the first parseData, and after that never null, because the failure branch also
	 * assigns an empty list.
	 */
	List<GiftInfo> list;
	
	public static GiftData getInstance()
	{
		if(_instance == null)
			_instance = new GiftData() ;
		return _instance ;
	}

	public GiftData()
	{
		super(QUrlData.GIFT);
	}

	public void getConfigData(final Handler fromHandler)
	{ 
		mHandler = fromHandler ;
		
		// A list with entries skips both the file and the network. An empty list, such as the one
		// left after a failed parse, triggers a reload.
		if(list != null && list.size() > 0){
			if(mHandler != null){
				loadEndFun(1, QUrlData.GIFT, "");
			}
		}else{
		  	boolean isExist = FileUtil.instance().existsFile(QUrlData.GIFT) ;
			if(isExist)
			{
				String data = FileUtil.instance().readFile(QUrlData.GIFT) ;
				parseData(data) ;
			}
			else
			{
				String sParams = QGame.getInstance().GetParams() ;
			  	// The request path ends in "/platform/2/0", and the random query keeps the reply
			  	// from coming out of an HTTP cache.
			  	String sURL = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.GIFT)
			    		+ "/platform/" + "2/0" + "?" + Math.random();
			    VolleyRequest volleyReq = new VolleyRequest();
			    volleyReq.addRequset(configHandler, sURL, sParams,
			    		1, "00003", true);
			}
		}
	}
	
	private Handler configHandler = new Handler()
    {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            
            String sContent = (String) msg.getData().getString("return");
            
    		// parseData runs first and always leaves list non-null, so the size test below
    		// reflects this reply.
    		parseData(sContent);
    	  	boolean isExist = FileUtil.instance().existsFile(QUrlData.GIFT) ;
    		// The file is written only when absent and the body parsed into gifts, so an existing
    		// cache is never refreshed from the server.
    		if(!isExist && list.size() > 0)
    		{
    			FileUtil.instance().writeFile(QUrlData.GIFT, sContent) ;
    		}
        }  
    };
    
    public List<GiftInfo> getList(){
    	return list;
    }
    
    /**
     * Matches the record's id field, not giftId, and returns null when no record matches.
     */
    public GiftInfo getInfoById(int id)
    {
    	GiftInfo info = null;
		if(list != null)
		{
    		int count = list.size() ;
    		for(int i = 0; i < count; i++)
    		{
    			GiftInfo giftInfo = list.get(i) ;
    			if(giftInfo.id == id)
    			{
    				return giftInfo ;
    			}
    		}
		}
    	return info;
    }
    
    /**
     * Returns the iconId of the first gift with this giftId. It returns 0 when nothing is loaded
     * or nothing matches.
     */
    public int getIconByGiftId(int giftId){
    	int iconId = 0;
    	if(list == null){
    		return iconId;
    	}
    	int length = list.size();
    	for(int i =0;i<length;i++){
    		GiftInfo info = list.get(i);
    		if(info.giftId == giftId){
    			iconId = info.iconId;
    			break;
    		}
    	}
    	return iconId;
    }
    
    /**
     * Returns effectRibbon for the first gift with this giftId, or 0 when there is no match.
     */
    public int getRibbon(int giftId){
    	if(list != null)
    	{
    		int count = list.size() ;
    		for(int i = 0; i < count; i++)
    		{
    			GiftInfo giftInfo = list.get(i) ;
    			if(giftInfo.giftId == giftId)
    			{
    				return giftInfo.effectRibbon ;
    			}
    		}
    	}
    	return 0 ;
    }
    
    /**
     * Returns null both when nothing is loaded and when the scan ends without a match.
     */
    public GiftInfo getInfoByGiftId(int giftId)
    {
    	GiftInfo giftInfo = null;
    	if(list != null)
    	{
    		int count = list.size() ;
    		for(int i = 0; i < count; i++)
    		{
    			giftInfo = list.get(i) ;
    			if(giftInfo.giftId == giftId)
    			{
    				return giftInfo ;
    			}
    		}
    	}
    	return null ;
    }
    
    void parseData(String sContent){
    	try{
    		// The list is replaced first. If parsing throws, it is left empty.
    		list = new ArrayList<GiftInfo>();
    		JSONArray array = new JSONArray(sContent);
    		int len = array.length() ;
	  	  	for(int i = 0; i < len; i++)
	  	  	{
    	  		JSONObject obj = (JSONObject) array.opt(i);
    	  		GiftInfo info = new GiftInfo();
    	  		info.id = QGame.getJsonInt(obj, "id");
    	  		info.giftId = QGame.getJsonInt(obj, "gid");
    	  		info.iconId = QGame.getJsonInt(obj, "android_icon");
    	  		info.name_cn = QGame.getJsonString(obj, "name_cn");
    	  		info.name_tw = QGame.getJsonString(obj, "name_tw");
    	  		info.name_en = QGame.getJsonString(obj, "name_en");
    	  		info.type = QGame.getJsonInt(obj, "type");
    	  		info.value = QGame.getJsonInt(obj, "value");
    	  		info.num = QGame.getJsonInt(obj, "num");
    	  		info.send = QGame.getJsonInt(obj, "send");
    	  		info.giftProp = QGame.getJsonInt(obj, "gift_prop");
    	  		info.orderId = QGame.getJsonInt(obj, "is_order");
    	  		info.baseEeffect = QGame.getJsonInt(obj, "effect");
    	  		info.giftLevel = QGame.getJsonInt(obj, "unlock_level");
    	  		info.effectRibbon = QGame.getJsonInt(obj, "effect_ribbon");
    	  		// setLevel is called only for a positive is_order value.
    	  		if(info.orderId>0){
    	  			info.setLevel(info.orderId);
    	  		}
    	  		// Entries whose send is not 1 or whose Chinese name is empty are parsed and then
    	  		// dropped.
    	  		if(info.send==1 && !info.name_cn.equals("")){
    	  			list.add(info);
    	  		}
	  	  	}
  	  	
	  	  	// the second sort is stable, so gifts of the same unlock level keep the first order
    	  	Collections.sort(list, new SortComparator());
    	  	Collections.sort(list, new SortCompare());
    	  	loadEndFun(1, QUrlData.GIFT, "");
    	}catch(Exception e) {
    		list = new ArrayList<GiftInfo>();
    		// The failure branch empties the list and passes the raw reply to loadEndFun, while
    		// success passes empty content.
    		loadEndFun(0, QUrlData.GIFT, sContent) ;
    	}
  	
    }
    
    class SortCompare implements Comparator { 
		  
        @SuppressWarnings("unchecked") 
        public int compare(Object o1, Object o2) { 
        	GiftInfo s1 = (GiftInfo) o1; 
            GiftInfo s2 = (GiftInfo) o2; 
            // Sorts ascending by unlock level; comparing level 5 with level 3 gives 2, so the
            // level-3 gift comes first.
            return s1.giftLevel - s2.giftLevel; 
        } 
	}
    
    /**
	 * 获取下一个等级可解锁的礼物
	 */
	public ArrayList<LevelInfo> getNextUnlock(int level){
		// Returns null, not an empty list, both when nothing is loaded and when no gift has
		// exactly this level. On a match, the result holds one LevelInfo carrying that gift's
		// iconId.
		if(list==null){
			return null;
		}
		ArrayList<LevelInfo> giftList = new ArrayList<LevelInfo>();
		int rankLength = list.size();
		LevelInfo levelInfo = new LevelInfo();
		for(int i=0;i<rankLength;i++){
			GiftInfo mInfo = list.get(i);
			if(mInfo.giftLevel ==level){
				Log.v("unlock====", ""+mInfo.iconId);
				levelInfo.unLock = mInfo.iconId;
				giftList.add(levelInfo);
				return giftList;
			}
		}
		return null;	
	}
	
	/**
	 * 获得升级到当前等级时解锁的礼物
	 * @param level  		等级
	 * @return ArrayList
	 */
	public ArrayList<LevelInfo> getUnlock(int level){
		if(list == null){
			return null;
		}
		// The unlock for reaching level n is looked up at giftLevel n-1; for example, reaching
		// level 6 returns the first gift whose unlock_level is 5.
		int mLevel = level-1;
		int rankLength = list.size();
		ArrayList<LevelInfo> giftList = new ArrayList<LevelInfo>();
		LevelInfo levelInfo = new LevelInfo();
		for(int i=0;i<rankLength;i++){
			GiftInfo mInfo = list.get(i);
			if(mInfo.giftLevel ==mLevel){
				levelInfo.unLock = mInfo.iconId;
				giftList.add(levelInfo);
				Log.v("unlock====", ""+mInfo.iconId);
				return giftList;
			}
		}
		return null;
	}
	
}
