/*
 * Sends error reports built from the current game and player state to the server, with a second
 * form for video errors, and offers a verbose log that a flag can switch off. Each report becomes
 * a parameter string and is posted through VolleyRequest. Callers share one lazily created
 * instance obtained from getInstance.
 */
package com.wellavio.texaspoker.data;

import android.util.Log;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class ErrorLogData extends BaseData {
	
	private static  ErrorLogData _instance = null;
	
	/**
	 * Gates the showLog method: while false, no Log.v call is made.
	 */
	private boolean showLog = false;
	
	public static ErrorLogData getInstance()
	{
		if(_instance == null)
			_instance = new ErrorLogData() ;
		return _instance ;
	}

	public ErrorLogData()
	{
	}
	public void uploadErrorLog(String errorStr)
	{
    	// The parameters are joined in a fixed order, and errorStr is appended last, unchanged, as
    	// the errortype value.
    	String sParams = "version=" + String.valueOf(QGame.getInstance().mVersion) +
            		  "&userid=" + String.valueOf(QPlayer.getInstance().accountId) +
            		  "&device=" + QGame.getInstance().mDevice +
            		  "&os=" + QGame.getInstance().mOS +
            		  "&network=" + QGame.getInstance().mNetwork+
            		  "&errortype=" + errorStr;
    	
    	String sURL = QUrlData.mapURLs.get("ErrorType");
  		VolleyRequest req = new VolleyRequest();
  		// No handler is passed, so this method does not handle any reply.
  		req.addRequset(null,sURL, sParams, 1, "00681", true);
	}
	public void uploadTvErrorLog(String errorStr){
		// Differs from uploadErrorLog only in sending the store id as plattype instead of the
		// version, in its request tag and in posting to the VideoErrorLog URL.
		String sParams = "plattype=" + String.valueOf(QGame.getInstance().mStoreId) +
	  		  "&userid=" + String.valueOf(QPlayer.getInstance().accountId) +
	  		  "&device=" + QGame.getInstance().mDevice +
	  		  "&os=" + QGame.getInstance().mOS +
	  		  "&network=" + QGame.getInstance().mNetwork+
	  		  "&errortype=" + errorStr;
		
		String sURL = QUrlData.mapURLs.get("VideoErrorLog");
		VolleyRequest req = new VolleyRequest();
		req.addRequset(null,sURL, sParams, 1, "00804", true);
	}
	public void showLog(String msgTag, String msgText)
	{
		if(showLog)
		{
			Log.v(msgTag, msgText) ;
		}
	}

	
}
