/*
 * Loads a table of gift quantities once, with each entry holding an id, a num and an xmlkey, and
 * exposes it as a list. getConfigData stores the caller's handler and reports through loadEndFun.
 * Data comes from memory, from a cached file or from a server request whose reply reaches
 * configHandler. mParsed records whether the last parseData finished, and that decides whether a
 * reply is written to the cache file.
 */
package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.GiftNumInfo;
import com.wellavio.texaspoker.utils.FileUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftNumData extends BaseData{
	private static  GiftNumData _instance = null;
	
	List<GiftNumInfo> list;
	
	/**
	 * Reset at the start of every parseData and set only after every entry has been read.
	 */
	private boolean mParsed = false;
	
	public static GiftNumData getInstance()
	{
		if(_instance == null)
			_instance = new GiftNumData() ;
		return _instance ;
	}

	public GiftNumData()
	{
		super(QUrlData.GIFTNUM);
	}

	public void getConfigData(final Handler fromHandler)
	{
		mHandler = fromHandler ;
		
		// An empty array parses into an empty list, so the next call reads the cache file again
		// instead of reporting at once.
		if(list != null && list.size() > 0){
			if(mHandler != null)
				loadEndFun(1, QUrlData.GIFTNUM, "");
		}else {
		  	boolean isExist = FileUtil.instance().existsFile(QUrlData.GIFTNUM) ;
			if(isExist)
			{
				String data = FileUtil.instance().readFile(QUrlData.GIFTNUM) ;
				parseData(data) ;
			}
			else
			{
				String sParams = QGame.getInstance().GetParams() ;
			  	String sURL = QConfig.getInstance().mUrlPrefix + "/json/" + QUrlData.mapTableURLs.get(QUrlData.GIFTNUM)
			    		+ "?" + Math.random();
			    VolleyRequest volleyReq = new VolleyRequest();
			    volleyReq.addRequset(configHandler, sURL, sParams,
			    		1, "00407", true);
			}
		}
	}
	
	private Handler configHandler = new Handler()
    {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            
            String sContent = (String) msg.getData().getString("return");
            
    	  	boolean isExist = FileUtil.instance().existsFile(QUrlData.GIFTNUM) ;
    		parseData(sContent);
    		// The file is written only when absent and the content parsed, so a later response never
    		// replaces an existing cache.
    		if(!isExist && mParsed)
    		{
    			FileUtil.instance().writeFile(QUrlData.GIFTNUM, sContent) ;
    		}
        }  
    };
    
    public List<GiftNumInfo> getList(){
    	return list;
    }
    
    void parseData(String sContent){
    	mParsed = false;
    	try{
    		// The fields are read with getInt and getString, which throw on a missing or mistyped
    		// key. The failure branch then reports 0, and list keeps the entries read before the
    		// failure.
    		list = new ArrayList<GiftNumInfo>();
    		JSONArray array = new JSONArray(sContent);
    		int len = array.length() ;
	  	  	for(int i = 0; i < len; i++)
	  	  	{
    	  		JSONObject obj = (JSONObject) array.opt(i);
    	  		GiftNumInfo info = new GiftNumInfo();
    	  		info.id = obj.getInt("id");
    	  		info.value = obj.getInt("num");
    	  		info.xmlkey = obj.getString("xmlkey");
    	  		list.add(info);
	  	  	}
  	  	
    	  	// Set before loadEndFun runs, so configHandler sees true only when every element
    	  	// parsed.
    	  	mParsed = true;
    	  	loadEndFun(1, QUrlData.GIFTNUM, "");
    	}catch(Exception e) {
    		loadEndFun(0, QUrlData.GIFTNUM, sContent) ;
    	}
  	
    }
}
