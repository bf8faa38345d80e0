/*
 * Loads the game-type table once, parses it into GameTypeIInfo records sorted by display order and
 * answers lookups by order or by id. getConfigData stores the caller's handler in mHandler and
 * reports the outcome through loadEndFun. Data comes from the list already in memory, from a
 * cached file or from a server request. A server reply arrives on configHandler and goes through
 * the same parseData step as the file. Lookups made before a load has succeeded return 0, null or
 * "".
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.GameTypeIInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameTypeData extends BaseData{
	public String GameTypeName = "";
	
	private static  GameTypeData _instance = null;
	
	/**
	 * Null until the first parseData. After that it holds the parsed entries sorted ascending by
	 * gametype_order.
	 */
	private ArrayList<GameTypeIInfo> list;
	
	public static GameTypeData getInstance()
	{
		if(_instance == null)
			_instance = new GameTypeData() ;
		return _instance ;
	}

	public GameTypeData()
	{
		super(QUrlData.GAMETYPE);
	}

	/**
	 * An already loaded list reports success at once, but only when a handler was given. Otherwise
	 * an existing cache file is parsed synchronously, and if there is none a request is queued
	 * whose reply later reaches configHandler.
	 */
	public void getConfigData(final Handler fromHandler)
	{
		mHandler = fromHandler ;
		
		if(list != null && list.size() > 0){
			if(mHandler != null)
				loadEndFun(1, QUrlData.GAMETYPE, "");
		}else{
			boolean isExist = FileUtil.instance().existsFile(QUrlData.GAMETYPE) ;
			if(isExist)
			{
				String data = FileUtil.instance().readFile(QUrlData.GAMETYPE) ;
				parseData(data) ;
			}
			else
			{
				String sParams = QGame.getInstance().GetParams() ;
			  	// The trailing Math.random() query makes each URL different, so an HTTP cache
			  	// cannot return an older reply.
			  	String sURL = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.GAMETYPE) 
			    		+ "/gametype_is_use/" + "1" + "?" + Math.random();
			  		
			    VolleyRequest volleyReq = new VolleyRequest();
			    volleyReq.addRequset(configHandler, sURL, sParams,
			    		1, "00663", true);
			}
		}
	}
	
	public Handler configHandler = new Handler()
    {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            
            // The reply body is read from the "return" key of the message's data bundle.
            String sContent = (String) msg.getData().getString("return");
            
    		parseData(sContent);
        }  
    }; 
	
	void parseData(String sContent){
		try{
			// The list is replaced before parsing. If a later step throws, it keeps whatever
			// entries were added before the failure, and loadEndFun reports 0.
			list = new ArrayList<GameTypeIInfo>();
	  		JSONArray array = new JSONArray(sContent);
	  		int len = array.length() ;
		  	for(int i = 0; i < len; i++)
		  	{
    	  		// An element that is not a JSON object makes the cast throw, which sends the whole
    	  		// parse to the failure branch.
    	  		JSONObject obj = (JSONObject) array.opt(i);
    	  		GameTypeIInfo info = new GameTypeIInfo();
    	  		info.gametype_id = QGame.getJsonInt(obj, "gametype_id");
    	  		info.gametype_name_cn = QGame.getJsonString(obj, "gametype_name_cn");
    	  		info.gametype_name_en = QGame.getJsonString(obj, "gametype_name_en");
    	  		info.gametype_name_tw = QGame.getJsonString(obj, "gametype_name_tw");
    	  		info.gametype_is_show = QGame.getJsonInt(obj, "gametype_is_show");
    	  		info.gametype_order = QGame.getJsonInt(obj, "gametype_order");
    	  		info.picture_type = QGame.getJsonInt(obj, "gametype_picture_type");
    	  		list.add(info);
		  	}
		  	
		  	// Sorts ascending by order, so entries with orders 3, 1, 2 end up as 1, 2, 3.
		  	Collections.sort(list,new SortCompart());
		  	boolean isExist = FileUtil.instance().existsFile(QUrlData.GAMETYPE) ;
		  	// Only a parsed response is written, and only when the file is absent. A fresh response
		  	// never replaces an existing cache, so later loads keep reading the first copy.
		  	if(!isExist)
		  	{
		  		FileUtil.instance().writeFile(QUrlData.GAMETYPE, sContent) ;
		  	}
		  	// Success passes empty content, while the failure branch below passes the raw reply.
		  	loadEndFun(1, QUrlData.GAMETYPE, "");
		} catch(Exception e) {
			loadEndFun(0, QUrlData.GAMETYPE, sContent) ;
		}
	  	
	}
	class SortCompart implements Comparator { 
		  
        @SuppressWarnings("unchecked") 
        public int compare(Object o1, Object o2) { 
        	GameTypeIInfo s1 = (GameTypeIInfo) o1; 
            GameTypeIInfo s2 = (GameTypeIInfo) o2; 
            // Subtracting the orders gives a negative result when s1 sorts first; for example,
            // orders 2 and 5 give -3.
            return s1.gametype_order - s2.gametype_order; 
        } 
	} 
	
	/**
	 * Scans linearly and returns the id of the first entry with this order. It returns 0 when
	 * nothing matches or nothing is loaded.
	 */
	public int getId(int order){
		if(list != null){
			for(int i = 0; i< list.size(); i++){
				GameTypeIInfo info = list.get(i);
				if(info.gametype_order == order){
					return info.gametype_id;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Matches on gametype_id, not on order. It returns 0 when there is no match.
	 */
	public int getPictureType(int gametype_id){
		if(list != null){
			for(int i = 0; i< list.size(); i++){
				GameTypeIInfo info = list.get(i);
				if(info.gametype_id == gametype_id){
					return info.picture_type;
				}
			}
		}
		return 0;
	}
	
	/**
	 * A langId of 3 picks the Chinese name, 2 picks the English name, and any other value picks
	 * the tw name. The choice is stored in the inherited name field and then returned, and the
	 * method returns null when no order matches.
	 */
	public String getName(int order){
		if(list != null){
			for(int i = 0; i< list.size(); i++){
				GameTypeIInfo info = list.get(i);
				if(info.gametype_order == order){
					if(QScene.getInstance().langId == 3){
						name = info.gametype_name_cn;
					}else if(QScene.getInstance().langId == 2){
						name = info.gametype_name_en;
					}else{
						name = info.gametype_name_tw;
					}
					return name;
				}
			}
		}
		return null;
	}
	
	/**
	 * Chooses the language in the same way but matches on id. When nothing is found it returns ""
	 * rather than null.
	 */
	public String getNameById(int id){
		String name = "";
		if(list != null){
			for(int i = 0; i< list.size(); i++){
				GameTypeIInfo info = list.get(i);
				if(info.gametype_id == id){
					
					if(QScene.getInstance().langId == 3){
						name = info.gametype_name_cn;
					}else if(QScene.getInstance().langId == 2){
						name = info.gametype_name_en;
					}else{
						name = info.gametype_name_tw;
					}
					return name;
				}
			}
		}
		return name;
	}
	/**
	 * Returns the list object itself. Because parseData builds a new list, a reference taken
	 * earlier keeps the older entries.
	 */
	public ArrayList<GameTypeIInfo> getList(){
		return list;
	}
}
