/*
 * Reads the device advertising ID on a background thread and reports it to the server for the
 * current account. SetAdId's worker thread gets the ID from AdvertisingIdClient and posts it in a
 * Bundle to SendAdIdHandler. That handler builds a uid/adverId query with QGame.ConcatParams,
 * looks up the SetPlayerAdvertisingId URL and queues a VolleyRequest. The request's reply goes to
 * dataHandler, which only logs it. instance() creates the singleton lazily, without
 * synchronization.
 */
package com.wellavio.texaspoker.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class GoogleAds {
	private static GoogleAds _instance;
	
	private static Handler dataHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String ret = bundle.getString("return");
			Log.v("abc",ret);
		}
	};
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of whichever
	 * thread first calls instance(). That thread must have a Looper, and handleMessage runs on it
	 * rather than on SetAdId's worker thread.
	 */
	Handler SendAdIdHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String adId = bundle.getString("adId");
			String parm = QGame.getInstance().ConcatParams("uid="+QPlayer.getInstance().accountId+"&adverId="+adId);
			String urlStr = QUrlData.mapURLs.get("SetPlayerAdvertisingId");
			VolleyRequest vqr = new VolleyRequest();
			vqr.addRequset(dataHandler, urlStr, parm, 1, "00642", false);
		}
	};
	public static GoogleAds instance()
	{
		if(_instance==null)
		{
			_instance = new GoogleAds();
		}
		return _instance;
	}
	
	public void SetAdId(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					
					AdvertisingIdClient.AdInfo adInfo = null;
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(TexaspokerApplication.getAppContext());
					String id = null;
					// When adInfo is null nothing is sent, and any exception from the lookup is
					// only printed.
					if(adInfo!=null){
						id = adInfo.getId();
						Message msg = new Message(); 
						Bundle bundle = new Bundle(); 
						bundle.putString("adId",id); 
						msg.setData(bundle); 
						SendAdIdHandler.sendMessage(msg); 
					}
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
			}
		}).start();
	}
}
